/*
 * Equipment slot choices for a modifier, where ANY has a null key. fromKey maps a slot name to a
 * constant, with null or unknown names giving ANY. byId maps a wire ordinal back, with
 * out-of-range ids giving ANY. next cycles through the choices for the UI.
 */
package com.belrozo.itemeditor.data;

import javax.annotation.Nullable;

/**
 * Equipment slot a modifier applies to; {@link #key} is the slot name, null for any.
 * Curios slots are not modeled here.
 */
public enum SlotKind {
    ANY(null, "Any"),
    MAINHAND("mainhand", "Main"),
    OFFHAND("offhand", "Off"),
    HEAD("head", "Head"),
    CHEST("chest", "Chest"),
    LEGS("legs", "Legs"),
    FEET("feet", "Feet");

    @Nullable public final String key;
    public final String label;

    SlotKind(@Nullable String key, String label) {
        this.key = key;
        this.label = label;
    }

    public SlotKind next() {
        SlotKind[] v = values();
        // FEET wraps around to ANY.
        return v[(ordinal() + 1) % v.length];
    }

    public static SlotKind fromKey(@Nullable String key) {
        if (key != null) {
            for (SlotKind k : values()) {
                // ANY's key is null, so it never matches here and is returned only by the
                // fallback. "body" also gives ANY.
                if (key.equals(k.key)) return k;
            }
        }
        return ANY;
    }

    public static SlotKind byId(int id) {
        SlotKind[] v = values();
        return id >= 0 && id < v.length ? v[id] : ANY;
    }
}
