/*
 * Carries a template request from client to server: list, save, place in slot, give or delete,
 * with a name of up to 64 characters and an item stack. EditorService.template handles it for the
 * sending player.
 */
package com.belrozo.itemeditor.net;

import com.belrozo.itemeditor.server.EditorService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record TemplateActionPacket(TemplateActionPacket.Action action, String name, ItemStack stack) {

    public enum Action {
        LIST,
        SAVE,
        PLACE_IN_SLOT,
        GIVE,
        DELETE
    }

    /**
     * Builds a request with ItemStack.f_41583_ as its stack, for actions that need only a name.
     */
    public static TemplateActionPacket of(Action action, String name) {
        return new TemplateActionPacket(action, name, ItemStack.f_41583_);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(action);
        buf.m_130072_(name, 64);
        buf.m_130055_(stack);
    }

    public static TemplateActionPacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, matching the encode order of action, name, stack.
        return new TemplateActionPacket(buf.m_130066_(Action.class), buf.m_130136_(64), buf.m_130267_());
    }

    public static void handle(TemplateActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            EditorService.template(player, msg);
        }
    }
}
