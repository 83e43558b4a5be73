/* Stand-in for Curios' SlotContext: which Curios slot (id and index) of which wearer. */
package top.theillusivec4.curios.api;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

public record SlotContext(String identifier, @Nullable Player entity, int index) {
}
