/*
 * Asks the server to save, toggle or delete a rule named by target, optionally carrying the full
 * Rule. The encoder and decoder must read and write the same order: action, target of up to 256
 * characters, a presence flag, then the rule. The handler forwards the whole packet to
 * EditorService.rule.
 */
package com.belrozo.itemeditor.net;

import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.server.EditorService;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RuleActionPacket(RuleActionPacket.Action action, String target, @Nullable Rule rule) {

    public enum Action {
        SAVE,
        TOGGLE,
        DELETE
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(action);
        buf.m_130072_(target, 256);
        // The flag lets the rule be null, as for actions that need only the target; decode reads
        // it first to know whether Rule.decode follows.
        buf.writeBoolean(rule != null);
        if (rule != null) {
            rule.encode(buf);
        }
    }

    public static RuleActionPacket decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        String target = buf.m_130136_(256);
        Rule rule = buf.readBoolean() ? Rule.decode(buf) : null;
        return new RuleActionPacket(action, target, rule);
    }

    public static void handle(RuleActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            EditorService.rule(player, msg);
        }
    }
}
