/*
 * Holds one Apotheosis edit and moves it across the network. encode and decode must keep the same
 * field order: rarity, affix count, id and level pairs, socket count, clearName.
 */
package com.belrozo.itemeditor.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * An Apotheosis affix edit: rarity, affix rows with levels, socket count and
 * whether to clear the name. Rarity may be empty.
 */
public record ApothEdit(String rarity, List<AffixRow> affixes, int sockets, boolean clearName) {

    /**
     * Applied on both sides: encode writes at most 32 rows, and decode reads at most 32.
     */
    public static final int MAX_AFFIXES = 32;

    /** One affix: its id and level. */
    public static final class AffixRow {
        public String id;
        public float level;

        public AffixRow(String id, float level) {
            this.id = id;
            this.level = level;
        }

        public AffixRow copy() {
            return new AffixRow(id, level);
        }
    }

    /**
     * Rows are copied one by one because AffixRow fields are mutable. Editing a copy's rows leaves
     * the original unchanged.
     */
    public ApothEdit copy() {
        List<AffixRow> list = new ArrayList<>();
        for (AffixRow r : affixes) list.add(r.copy());
        return new ApothEdit(rarity, list, sockets, clearName);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(rarity, 128);
        // With 40 affixes the count written is 32 and only the first 32 rows follow, so the count
        // always matches the rows that follow it.
        int n = Math.min(affixes.size(), MAX_AFFIXES);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            buf.m_130072_(affixes.get(i).id, 256);
            buf.writeFloat(affixes.get(i).level);
        }
        buf.m_130130_(sockets);
        buf.writeBoolean(clearName);
    }

    public static ApothEdit decode(FriendlyByteBuf buf) {
        // The 128 and 256 length limits here match the ones used in encode.
        String rarity = buf.m_130136_(128);
        int n = Math.min(buf.m_130242_(), MAX_AFFIXES);
        List<AffixRow> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(new AffixRow(buf.m_130136_(256), buf.readFloat()));
        return new ApothEdit(rarity, list, buf.m_130242_(), buf.readBoolean());
    }
}
