/*
 * Sends three string lists to the client: curio slot names, affixes and rarities. Each list is a
 * varint count followed by strings of up to 256 characters. The receiver hands the first list to
 * Curios and the other two to Apotheosis.
 */
package com.belrozo.itemeditor.net;

import com.belrozo.itemeditor.compat.Apotheosis;
import com.belrozo.itemeditor.compat.Curios;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ServerInfoPacket(List<String> curioSlots, List<String> affixes, List<String> rarities) {

    public void encode(FriendlyByteBuf buf) {
        write(buf, curioSlots);
        write(buf, affixes);
        write(buf, rarities);
    }

    private static void write(FriendlyByteBuf buf, List<String> list) {
        buf.m_130130_(list.size());
        for (String s : list) {
            buf.m_130072_(s, 256);
        }
    }

    private static List<String> read(FriendlyByteBuf buf) {
        // Caps each list at 4096 entries when reading.
        int n = Math.min(buf.m_130242_(), 4096);
        List<String> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(buf.m_130136_(256));
        }
        return list;
    }

    public static ServerInfoPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the three reads match the encode order.
        return new ServerInfoPacket(read(buf), read(buf), read(buf));
    }

    public static void handle(ServerInfoPacket msg, Supplier<NetworkEvent.Context> ctx) {
        Curios.setClientSlots(msg.curioSlots());
        Apotheosis.setClient(msg.affixes(), msg.rarities());
    }
}
