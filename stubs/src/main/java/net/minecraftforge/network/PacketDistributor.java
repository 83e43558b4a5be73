/* Stand-in for Forge's PacketDistributor: picks which connected players a message goes to. */
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

import standin.Host;

public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player.get()));
    /** Every connected player. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(
            none -> Host.server == null ? List.of() : List.copyOf(Host.server.getPlayers()));

    private final Function<Supplier<T>, List<ServerPlayer>> targets;

    public PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    /**
     * The supplier is read and the player list fixed here, when the target is made, where Forge
     * reads both only as each packet is sent.
     */
    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(targets.apply(input));
    }

    public PacketTarget noArg() {
        return new PacketTarget(targets.apply(() -> null));
    }

    /** The players a message is addressed to. */
    public static class PacketTarget {
        private final List<ServerPlayer> players;

        public PacketTarget(List<ServerPlayer> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players;
        }
    }
}
