/* Stand-in for Minecraft's ClickType: the kinds of slot click the stand-in handles. */
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
