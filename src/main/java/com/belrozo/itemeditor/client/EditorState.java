/*
 * Loads an item stack into mutable editor fields and turns them back into an EditedItem plus rule
 * updates. of() reads the stack through NbtAdapter and copies its modifiers, enchants, name and
 * lore lines, core flags, Better Combat and Apotheosis data. It then appends copies of the
 * modifier rows from each enabled client rule that matches the stack, tags each copy with the
 * rule's target and records the rule in ruleSnapshot. The UI changes the public fields. toEdited()
 * then builds an EditedItem from only the untagged rows, while ruleUpdates() regroups the tagged
 * rows by target and compares them with the snapshot, so a row's rule field decides which path it
 * takes.
 */
package com.belrozo.itemeditor.client;

import com.belrozo.itemeditor.adapter.NbtAdapter;
import com.belrozo.itemeditor.compat.BetterCombat;
import com.belrozo.itemeditor.data.ApothEdit;
import com.belrozo.itemeditor.data.EditedItem;
import com.belrozo.itemeditor.data.EnchantRow;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.rules.Rules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The editor's working copy of the item. Holds the item's own modifier rows plus rows from applying
 * rules — those are written back by <em>updating the rule</em>, never baked into the item.
 */
public final class EditorState {

    /** Editable copies of the item's modifiers. */
    public final List<ModifierRow> modifiers = new ArrayList<>();
    /** Enchantments. */
    public final List<EnchantRow> enchants = new ArrayList<>();
    /** Lore lines; line 0 is the display name, 1..n the lore rows. */
    public final List<TextLine> lines = new ArrayList<>();
    /** Hidden lines read from the item, passed through unchanged. */
    public final List<String> hiddenLines = new ArrayList<>();
    // ---- core item data ----
    public boolean unbreakable;   // apply the vanilla unbreakable flag
    public int damage;            // durability used
    public String modelData = ""; // custom model data ("" = none)
    public String repairCost = "";// anvil cost ("" = none)
    public int hideFlags;         // HideFlags bitmask
    public boolean loreTop;
    public String itemId = "minecraft:air";   // full registry id, for the Better Combat block
    public String bcPreset = "";  // Better Combat weapon class ("" = none)
    public String bcRange = "";   // Better Combat attack range ("" = unset)
    /** True once the user touches the BC weapon fields, else the weapon-attributes tag is verbatim. */
    public boolean bcEdited;
    /**
     * The weapon-attributes value exactly as read. toEdited returns it unchanged unless bcEdited
     * is set, so applying without touching the Better Combat fields leaves that value as it was.
     */
    @Nullable private String bcOriginal;
    /** Snapshot of applying-rules at open, by target — so we can diff and write back changes. */
    public final Map<String, Rule> ruleSnapshot = new LinkedHashMap<>();
    /** Apotheosis block — verbatim until {@link #apothEdited}. */
    public String apothRarity = "";
    /**
     * Filled with the results of copy() rather than the read rows themselves.
     */
    public final List<ApothEdit.AffixRow> apothAffixes = new ArrayList<>();
    public int apothSockets;
    public boolean apothClearName;
    /**
     * Until this is set, toEdited passes a null ApothEdit. apothClearName is never filled by of()
     * and starts false.
     */
    public boolean apothEdited;

    public static EditorState of(ItemStack stack) {
        EditorState s = new EditorState();
        EditedItem e = NbtAdapter.INSTANCE.read(stack);
        s.modifiers.addAll(e.modifiers());
        s.enchants.addAll(e.enchants());
        s.lines.add(TextLine.of(e.name()));
        for (Component c : e.lore()) s.lines.add(TextLine.of(c));
        s.unbreakable = e.unbreakable();
        s.damage = e.damage();
        // Missing model data becomes "", and toEdited's parseInt turns "" back into null, so the
        // value stays absent after a round trip.
        s.modelData = e.customModelData() == null ? "" : String.valueOf(e.customModelData());
        // A repair cost of zero or below shows as blank, and toEdited's fallback for blank is 0,
        // so a read cost of -3 comes back as 0.
        s.repairCost = e.repairCost() <= 0 ? "" : String.valueOf(e.repairCost());
        s.hideFlags = e.hideFlags();
        s.hiddenLines.addAll(e.hiddenLines());
        s.loreTop = e.loreTop();
        // itemId keeps its minecraft:air default when this check fails. toEdited uses it only to
        // build Better Combat data.
        if (!stack.m_41619_()) s.itemId = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        s.bcOriginal = e.weaponAttributes();
        // The returned array is read as preset at index 0 and range at index 1.
        String[] bc = BetterCombat.read(e.weaponAttributes());
        s.bcPreset = bc[0];
        s.bcRange = bc[1];
        // Without Apotheosis data the apoth fields keep their empty defaults.
        if (e.apoth() != null) {
            s.apothRarity = e.apoth().rarity();
            for (ApothEdit.AffixRow r : e.apoth().affixes()) s.apothAffixes.add(r.copy());
            s.apothSockets = e.apoth().sockets();
        }

        // Rows from client-known applying rules are only pulled in while the stack has no
        // AttributeModifiers tag of its own.
        boolean edited = stack.m_41783_() != null && stack.m_41783_().m_128441_(NbtAdapter.TAG);
        // Rule rows are appended after the item's own rows, in the order Rules.client() yields the
        // rules.
        if (!stack.m_41619_() && !edited) {
            for (Rule rule : Rules.client()) {
                if (!rule.enabled() || !rule.matches(stack)) continue;
                // The map is keyed by target, so if two matching rules share a target, the later
                // one replaces the earlier entry while both rules' rows stay tagged with that
                // target.
                s.ruleSnapshot.put(rule.target(), rule);
                for (ModifierRow m : rule.modifiers()) {
                    ModifierRow row = m.copy();
                    // Tagging the copy with the target keeps it out of toEdited and routes it to
                    // ruleUpdates.
                    row.rule = rule.target();
                    s.modifiers.add(row);
                }
            }
        }
        return s;
    }

    /** Build the EditedItem to apply; rule-derived rows are left out. */
    public EditedItem toEdited() {
        // The returned EditedItem gets copy() results, never the editor's own row objects.
        List<ModifierRow> mods = new ArrayList<>(modifiers.size());
        for (ModifierRow r : modifiers) if (r.rule == null) mods.add(r.copy()); // drop rule rows
        List<EnchantRow> ench = new ArrayList<>(enchants.size());
        for (EnchantRow r : enchants) ench.add(r.copy());
        // Index 0 is always present because of() adds the name line first. A blank name becomes
        // null.
        TextLine nameLine = lines.get(0);
        Component name = nameLine.isBlank() ? null : nameLine.toComponent();
        List<Component> lore = new ArrayList<>();
        for (int i = 1; i < lines.size(); i++) lore.add(lines.get(i).toComponent());
        String weapon = bcEdited ? BetterCombat.build(bcPreset, bcRange, itemId) : bcOriginal;
        ApothEdit apoth = null;
        if (apothEdited) {
            List<ApothEdit.AffixRow> a = new ArrayList<>();
            for (ApothEdit.AffixRow r : apothAffixes) a.add(r.copy());
            apoth = new ApothEdit(apothRarity, a, apothSockets, apothClearName);
        }
        // parseInt maps a blank or "-" model data to null and a blank repair cost to 0. Text such
        // as " 12 " parses to 12 after trimming, and unparseable text falls back the same way.
        return new EditedItem(mods, ench, name, lore, unbreakable, damage,
                parseInt(modelData, null), parseInt(repairCost, 0), hideFlags,
                new ArrayList<>(hiddenLines), loreTop, weapon, apoth);
    }

    /** {@link #toEdited()} with the hidden lines cleared. */
    public EditedItem toEditedUnhidden() {
        EditedItem e = toEdited();
        // Every value is the one toEdited produced except hidden lines, which become an empty
        // list.
        return new EditedItem(e.modifiers(), e.enchants(), e.name(), e.lore(),
                e.unbreakable(), e.damage(), e.customModelData(), e.repairCost(), e.hideFlags(),
                new ArrayList<>(), e.loreTop(), e.weaponAttributes(), e.apoth());
    }

    /** Per-rule diff: any snapshotted rule whose rows changed gets rebuilt from the editor's rows. */
    public List<Rule> ruleUpdates() {
        List<Rule> out = new ArrayList<>();
        for (Rule original : ruleSnapshot.values()) {
            List<ModifierRow> rows = new ArrayList<>();
            // Collects, in list order, copies of the rows tagged with this rule's target. Their
            // tag is cleared so the rebuilt rule's rows carry no rule reference.
            for (ModifierRow r : modifiers) {
                if (original.target().equals(r.rule)) {
                    ModifierRow copy = r.copy();
                    copy.rule = null;
                    rows.add(copy);
                }
            }
            // Rows are compared position by position, so a reorder, addition or removal counts as
            // a change. For example, original [A, B] against editor [A, B'] gives same = false at
            // index 1.
            boolean same = rows.size() == original.modifiers().size();
            for (int i = 0; same && i < rows.size(); i++) {
                same = rows.get(i).sameValue(original.modifiers().get(i));
            }
            // The rebuilt rule keeps the original target, enabled and replace values. Unchanged
            // rules are left out, so an untouched item yields an empty list.
            if (!same) out.add(new Rule(original.target(), original.enabled(), original.replace(), rows));
        }
        return out;
    }

    /**
     * Null, blank, a lone "-" or any text Integer.parseInt rejects all return the fallback.
     */
    private static Integer parseInt(String s, Integer fallback) {
        if (s == null || s.isBlank() || s.equals("-")) return fallback;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
