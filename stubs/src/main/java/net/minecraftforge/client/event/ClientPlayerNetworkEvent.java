/* Stand-in for Forge's ClientPlayerNetworkEvent: posted when the client's player leaves a world. */
package net.minecraftforge.client.event;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client is disconnecting its player. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable Player player) {
        }
    }
}
