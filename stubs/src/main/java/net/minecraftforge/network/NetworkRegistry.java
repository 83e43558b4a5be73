/* Stand-in for Forge's NetworkRegistry: creates channels and checks their versions when a client connects. */
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        for (SimpleChannel channel : CHANNELS) {
            if (channel.getName().equals(name)) {
                throw new IllegalArgumentException("Network channel " + name + " already registered.");
            }
        }
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.add(channel);
        LogUtils.getLogger().info("Registered network channel {} version {}", name, channel.getVersion());
        return channel;
    }

    /**
     * Stand-in for the connection handshake: the client accepts each server channel's version and the
     * server each client channel's version. Returns the names of the channels that refused, empty if none.
     */
    public static List<ResourceLocation> checkVersions() {
        List<ResourceLocation> refused = new ArrayList<>();
        for (SimpleChannel channel : CHANNELS) {
            String version = channel.getVersion();
            if (!channel.acceptsOnClient(version) || !channel.acceptsOnServer(version)) {
                refused.add(channel.getName());
            }
        }
        return refused;
    }
}
