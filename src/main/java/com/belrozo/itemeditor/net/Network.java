/*
 * Creates the itemeditor:main channel and registers its seven packet types, each with an encoder,
 * a decoder and a handler run on the main thread. toPlayer, toAll and toServer then send any
 * registered message through this one channel. Four types go client to server and three go server
 * to client.
 */
package com.belrozo.itemeditor.net;

import com.belrozo.itemeditor.ItemEditor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Network {

    /**
     * Both acceptor lambdas match only this exact string, so client and server must carry the same
     * value to connect.
     */
    private static final String VERSION = "6";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(ItemEditor.MODID, "main"),
            () -> VERSION,
            v -> VERSION.equals(v),
            v -> VERSION.equals(v)
    );

    private Network() {}

    public static void register() {
        // Ids come from registration order, 0 for OpenEditorPacket up to 6 for ServerInfoPacket;
        // both sides run this same code, so inserting or reordering a type shifts every later id
        // on both ends together.
        int id = 0;
        CHANNEL.messageBuilder(OpenEditorPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(OpenEditorPacket::encode)
                .decoder(OpenEditorPacket::decode)
                .consumerMainThread(OpenEditorPacket::handle)
                .add();

        CHANNEL.messageBuilder(ApplyEditPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyEditPacket::encode)
                .decoder(ApplyEditPacket::decode)
                .consumerMainThread(ApplyEditPacket::handle)
                .add();

        CHANNEL.messageBuilder(TemplateActionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TemplateActionPacket::encode)
                .decoder(TemplateActionPacket::decode)
                .consumerMainThread(TemplateActionPacket::handle)
                .add();
        // This and the two later server-to-client types deliver state back to the client after a
        // request.
        CHANNEL.messageBuilder(TemplateListPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TemplateListPacket::encode)
                .decoder(TemplateListPacket::decode)
                .consumerMainThread(TemplateListPacket::handle)
                .add();
        CHANNEL.messageBuilder(RuleActionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RuleActionPacket::encode)
                .decoder(RuleActionPacket::decode)
                .consumerMainThread(RuleActionPacket::handle)
                .add();
        CHANNEL.messageBuilder(RulesSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RulesSyncPacket::encode)
                .decoder(RulesSyncPacket::decode)
                .consumerMainThread(RulesSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerInfoPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ServerInfoPacket::encode)
                .decoder(ServerInfoPacket::decode)
                .consumerMainThread(ServerInfoPacket::handle)
                .add();
    }

    public static void toPlayer(ServerPlayer player, Object msg) {
        // Targets the single connection of the given player.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    public static void toAll(Object msg) {
        // Broadcasts to every connected player.
        CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
    }

    public static void toServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }
}
