/*
 * Pushes the rule list from server to client. The receiver stores the list in Rules and then, on
 * the client only, notifies ClientHooks so views can refresh.
 */
package com.belrozo.itemeditor.net;

import com.belrozo.itemeditor.client.ClientHooks;
import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.rules.Rules;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record RulesSyncPacket(List<Rule> rules) {

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(rules.size());
        for (Rule r : rules) {
            r.encode(buf);
        }
    }

    public static RulesSyncPacket decode(FriendlyByteBuf buf) {
        // Reads at most 512 rules, so a huge count cannot force a huge list allocation.
        int n = Math.min(buf.m_130242_(), Rule.MAX_RULES);
        List<Rule> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(Rule.decode(buf));
        }
        return new RulesSyncPacket(list);
    }

    public static void handle(RulesSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The list is stored before the hook runs, so onRulesChanged sees the new rules.
        Rules.setClient(msg.rules());
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientHooks::onRulesChanged);
    }
}
