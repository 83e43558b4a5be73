/*
 * Asks the server to open the editor, as the open key does. It carries no data; the server runs
 * the same checks as for the bare /itemeditor command.
 */
package com.belrozo.itemeditor.net;

import com.belrozo.itemeditor.server.EditorService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record OpenEditorPacket() {

    public void encode(FriendlyByteBuf buf) {
    }

    public static OpenEditorPacket decode(FriendlyByteBuf buf) {
        return new OpenEditorPacket();
    }

    public static void handle(OpenEditorPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // With no sender player the request is dropped.
        if (player != null) {
            EditorService.open(player, false);
        }
    }
}
