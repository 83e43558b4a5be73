/* Stand-in for Forge's NetworkEvent: holds the Context a message handler receives. */
package net.minecraftforge.network;

import com.mojang.logging.LogUtils;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    /** The context of one received message: its direction, its sender on the server side, and work queueing. */
    public static class Context {
        private final NetworkDirection direction;
        @Nullable
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** The player who sent the message; null on the client. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work on the receiving side's main thread, which is where the loopback delivers; errors are logged. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            try {
                work.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LogUtils.getLogger().error("Error executing task on {}", direction, e);
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
