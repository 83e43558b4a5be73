/*
 * Returns the saved templates to the client, each as a name of up to 64 characters and an item
 * stack. The handler passes the decoded list to ClientTemplates.accept.
 */
package com.belrozo.itemeditor.net;

import com.belrozo.itemeditor.client.ClientTemplates;
import com.belrozo.itemeditor.data.TemplateEntry;
import com.belrozo.itemeditor.server.TemplateStore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record TemplateListPacket(List<TemplateEntry> entries) {

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entries.size());
        for (TemplateEntry e : entries) {
            buf.m_130072_(e.name(), 64);
            buf.m_130055_(e.stack());
        }
    }

    public static TemplateListPacket decode(FriendlyByteBuf buf) {
        // At most 500 entries are read, which bounds the list's size when decoding.
        int n = Math.min(buf.m_130242_(), TemplateStore.MAX_TEMPLATES);
        List<TemplateEntry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(new TemplateEntry(buf.m_130136_(64), buf.m_130267_()));
        }
        return new TemplateListPacket(list);
    }

    public static void handle(TemplateListPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the lambda only on the client, so ClientTemplates is never touched on
        // a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientTemplates.accept(msg.entries()));
    }
}
