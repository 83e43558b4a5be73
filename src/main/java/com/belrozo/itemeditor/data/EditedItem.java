/*
 * Snapshot of an item's editable state, sent as one message. encode writes the sections in a fixed
 * order and decode reads them back in the same order. Each list is capped by its MAX constant, and
 * the capped count is what gets written. Every nullable field is preceded by a presence boolean.
 * The compat sections come last, each behind its own flag.
 */
package com.belrozo.itemeditor.data;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

/**
 * Everything the editor holds for one item: modifiers, enchantments, name,
 * lore, flags and optional compat sections.
 */
public record EditedItem(
        List<ModifierRow> modifiers,
        List<EnchantRow> enchants,
        @Nullable Component name,
        List<Component> lore,
        boolean unbreakable,
        int damage,
        @Nullable Integer customModelData,
        int repairCost,
        int hideFlags,
        List<String> hiddenLines,
        boolean loreTop,
        @Nullable String weaponAttributes,
        @Nullable ApothEdit apoth) {

    /**
     * These caps are applied both when writing and when reading.
     */
    public static final int MAX_MODIFIERS = 64;
    public static final int MAX_ENCHANTS = 64;
    public static final int MAX_LORE = 64;
    public static final int MAX_HIDDEN = 32;

    public static EditedItem empty() {
        // Returns mutable ArrayLists so the editor can add rows. Nullable fields start null, and
        // damage, repairCost and hideFlags start at 0.
        return new EditedItem(new ArrayList<>(), new ArrayList<>(), null, new ArrayList<>(),
                false, 0, null, 0, 0, new ArrayList<>(), false, null, null);
    }

    // ==================== Network ====================

    public void encode(FriendlyByteBuf buf) {
        // With 70 modifiers, 64 is written and the last 6 rows are not sent.
        int n = Math.min(modifiers.size(), MAX_MODIFIERS);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) modifiers.get(i).encode(buf);

        int e = Math.min(enchants.size(), MAX_ENCHANTS);
        buf.m_130130_(e);
        for (int i = 0; i < e; i++) enchants.get(i).encode(buf);

        buf.writeBoolean(name != null);
        // The presence flag is written even when false, and decode reads the flag before deciding
        // whether to read a component.
        if (name != null) buf.m_130083_(name);

        int l = Math.min(lore.size(), MAX_LORE);
        buf.m_130130_(l);
        for (int i = 0; i < l; i++) buf.m_130083_(lore.get(i));

        buf.writeBoolean(unbreakable);
        buf.m_130130_(damage);
        buf.writeBoolean(customModelData != null);
        // Written with fixed-width writeInt, unlike the neighbouring ints, so decode must read it
        // with readInt.
        if (customModelData != null) buf.writeInt(customModelData);
        buf.m_130130_(repairCost);

        buf.m_130130_(hideFlags);
        int h = Math.min(hiddenLines.size(), MAX_HIDDEN);
        buf.m_130130_(h);
        // Each hidden line is limited to 256 characters, the same limit decode uses.
        for (int i = 0; i < h; i++) buf.m_130072_(hiddenLines.get(i), 256);

        buf.writeBoolean(loreTop);

        // Optional compat sections.
        buf.writeBoolean(weaponAttributes != null);
        // The limit here is 4096, larger than the 2048 that BetterCombat.valid accepts.
        if (weaponAttributes != null) buf.m_130072_(weaponAttributes, 4096);

        buf.writeBoolean(apoth != null);
        // apoth writes its own nested layout, so nothing may follow it unless decode reads it
        // after ApothEdit.decode.
        if (apoth != null) apoth.encode(buf);
    }

    /**
     * Must mirror encode exactly: a field added to one must go at the same position in the other,
     * or every later read shifts.
     */
    public static EditedItem decode(FriendlyByteBuf buf) {
        int n = Math.min(buf.m_130242_(), MAX_MODIFIERS);
        List<ModifierRow> mods = new ArrayList<>(n);
        for (int i = 0; i < n; i++) mods.add(ModifierRow.decode(buf));

        int e = Math.min(buf.m_130242_(), MAX_ENCHANTS);
        List<EnchantRow> ench = new ArrayList<>(e);
        for (int i = 0; i < e; i++) ench.add(EnchantRow.decode(buf));

        // A false flag means no component was written, so name is null.
        Component name = buf.readBoolean() ? buf.m_130238_() : null;

        int l = Math.min(buf.m_130242_(), MAX_LORE);
        List<Component> lore = new ArrayList<>(l);
        for (int i = 0; i < l; i++) lore.add(buf.m_130238_());

        boolean unbreakable = buf.readBoolean();
        int damage = buf.m_130242_();
        // Pairs with the writeInt in encode.
        Integer cmd = buf.readBoolean() ? buf.readInt() : null;
        int repair = buf.m_130242_();

        int hide = buf.m_130242_();
        int h = Math.min(buf.m_130242_(), MAX_HIDDEN);
        List<String> hidden = new ArrayList<>(h);
        for (int i = 0; i < h; i++) hidden.add(buf.m_130136_(256));
        boolean loreTop = buf.readBoolean();

        String weapon = buf.readBoolean() ? buf.m_130136_(4096) : null;
        ApothEdit apoth = buf.readBoolean() ? ApothEdit.decode(buf) : null;
        return new EditedItem(mods, ench, name, lore, unbreakable, damage, cmd, repair,
                hide, hidden, loreTop, weapon, apoth);
    }
}
