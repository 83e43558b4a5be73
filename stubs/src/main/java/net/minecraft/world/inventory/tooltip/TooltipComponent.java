/* Stand-in for Minecraft's TooltipComponent: a non-text element of an item tooltip. */
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
