/*
 * Carries one EditedItem from client to server. It delegates its byte layout entirely to
 * EditedItem and passes the decoded item to EditorService.apply for the sending player.
 */
package com.belrozo.itemeditor.net;

import com.belrozo.itemeditor.data.EditedItem;
import com.belrozo.itemeditor.server.EditorService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ApplyEditPacket(EditedItem item) {

    public void encode(FriendlyByteBuf buf) {
        item.encode(buf);
    }

    public static ApplyEditPacket decode(FriendlyByteBuf buf) {
        return new ApplyEditPacket(EditedItem.decode(buf));
    }

    public static void handle(ApplyEditPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // With no sender player the edit is dropped and nothing is applied.
        if (player != null) {
            EditorService.apply(player, msg.item());
        }
    }
}
