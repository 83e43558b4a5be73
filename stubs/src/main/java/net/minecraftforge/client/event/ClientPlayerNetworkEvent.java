/* Stand-in for Forge's ClientPlayerNetworkEvent: posted when the client's player leaves a world. */
package net.minecraftforge.client.event;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    @Nullable
    private final Player player;

    protected ClientPlayerNetworkEvent(@Nullable Player player) {
        this.player = player;
    }

    @Nullable
    public Player getPlayer() { return player; }

    /** The client is disconnecting. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable Player player) {
            super(player);
        }

        /** Logging out the client's current player. */
        public LoggingOut() {
            this(Minecraft.m_91087_().f_91074_);
        }
    }
}
