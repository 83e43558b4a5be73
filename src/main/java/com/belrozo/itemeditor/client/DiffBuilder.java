/*
 * Builds the coloured lines of the diff view for an edited item. It works section by section:
 * attributes, enchantments, name and lore, then tag flags and this mod's own sub-tag. Each section
 * appends to one shared list, and an empty result becomes a single "No changes." line. Attribute
 * modifiers are first folded per slot into Agg values. Because of this, two modifier lists with
 * the same net effect report no change. Green marks a gain, red a loss and gold a neutral fact.
 */
package com.belrozo.itemeditor.client;

import com.belrozo.itemeditor.adapter.NbtAdapter;
import com.belrozo.itemeditor.compat.BetterCombat;
import com.google.common.collect.Multimap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Builds the diff view: compares an item before and after editing and describes the changes.
 * Purely descriptive; never writes item data.
 */
public final class DiffBuilder {

    private DiffBuilder() {
    }

    /** Slots reported in a stacked attribute line: the six vanilla equipment slots. */
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /**
     * Parallel to SLOTS by index; these labels form the bracketed slot prefix.
     */
    private static final String[] SLOT_LABELS = {"Main", "Off", "Head", "Chest", "Legs", "Feet"};

    /** Per-group net effect of one attribute within one slot.
     *  {@code add} = sum of ADDITION values | {@code base} = sum of MULTIPLY_BASE values |
     *  {@code total} = product of (1 + value) over MULTIPLY_TOTAL groups. */
    private record Agg(double add, double base, double total) {
        /**
         * A rough single number used only to choose the colour. For example, add 2, base 0.1 and
         * total 1.2 scores 2 + 0.1 + 0.2 = 2.3.
         */
        double score() { return add + base + (total - 1.0); }

        boolean same(Agg o) {
            // The 1e-9 tolerance stops floating-point noise from summing or multiplying from
            // showing up as a change.
            return Math.abs(add - o.add) < 1e-9 && Math.abs(base - o.base) < 1e-9
                    && Math.abs(total - o.total) < 1e-9;
        }

        /** Compact value for a stacked display: "+5.5 +10% ×1.2" (or "×1.2" alone, "none"). */
        String text() {
            List<String> parts = new ArrayList<>();
            if (Math.abs(add) > 1e-9) parts.add((add > 0 ? "+" : "") + num(add));
            // base is a fraction shown as a percentage: 0.1 prints "+10%". Negative values get
            // their minus sign from num.
            if (Math.abs(base) > 1e-9) parts.add((base > 0 ? "+" : "") + num(base * 100) + "%");
            // The neutral factor 1.0 is left out; 1.2 prints "×1.2".
            if (Math.abs(total - 1.0) > 1e-9) parts.add("×" + num(total));
            return parts.isEmpty() ? "none" : String.join(" ", parts);
        }
    }

    public static List<Component> build(ItemStack before, ItemStack after) {
        List<Component> out = new ArrayList<>();
        // When after.m_41619_() is true the list stays empty, without even the "No changes." line.
        if (after.m_41619_()) return out;

        // Lines appear in the view in this section order.
        attributes(before, after, out);
        enchants(before, after, out);
        display(before, after, out);
        flags(before, after, out);

        if (out.isEmpty()) {
            out.add(Component.m_237113_("No changes.").m_130940_(ChatFormatting.GRAY));
        }
        return out;
    }

    /** Stacked per-attribute diff across the six equipment slots:
     *  ADDITION values sum, MULTIPLY_BASE values sum, and MULTIPLY_TOTAL values multiply. Emits one line
     *  per distinct attribute change, prefixed with the slots that share it. */
    private static void attributes(ItemStack before, ItemStack after, List<Component> out) {
        // changeKey -> slots sharing it (first-seen order); and -> an up/down-coloured attribute line.
        Map<String, List<String>> slotsByChange = new LinkedHashMap<>();
        Map<String, Component> lineByChange = new LinkedHashMap<>();

        // For each slot, the attributes found on either side are compared, and a missing side
        // counts as the neutral Agg(0, 0, 1).
        for (int s = 0; s < SLOTS.length; s++) {
            Map<Attribute, Agg> a = aggregate(before.m_41638_(SLOTS[s]));
            Map<Attribute, Agg> b = aggregate(after.m_41638_(SLOTS[s]));
            Set<Attribute> all = new LinkedHashSet<>(a.keySet());
            all.addAll(b.keySet());

            for (Attribute attr : all) {
                Agg was = a.getOrDefault(attr, new Agg(0, 0, 1));
                Agg now = b.getOrDefault(attr, new Agg(0, 0, 1));
                if (was.same(now)) continue;

                String change = was.text() + " → " + now.text();
                // Slots share a line only when both the attribute string and the exact before →
                // after text match. For example, "+5 → +7" on Head and Chest gives one line tagged
                // [Head/Chest].
                String key = attr.m_22087_() + "|" + change;
                slotsByChange.computeIfAbsent(key, k -> new ArrayList<>()).add(SLOT_LABELS[s]);
                // Equal scores count as a gain and get green.
                ChatFormatting color = now.score() >= was.score() ? ChatFormatting.GREEN : ChatFormatting.RED;
                // putIfAbsent keeps the line built for the first slot that produced this key.
                lineByChange.putIfAbsent(key, Component.m_237115_(attr.m_22087_())
                        .m_130946_(": " + change).m_130940_(color));
            }
        }

        for (Map.Entry<String, List<String>> e : slotsByChange.entrySet()) {
            List<String> slots = e.getValue();
            // A change shared by all six slots is labelled Any instead of listing them.
            String where = slots.size() == SLOTS.length ? "Any" : String.join("/", slots);
            out.add(Component.m_237113_("[" + where + "] ")
                    .m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(lineByChange.get(e.getKey())));
        }
    }

    /**
     * Folds every modifier of one slot into one Agg per attribute, in first-seen order. For
     * example, ADDITION 2, ADDITION 3 and MULTIPLY_TOTAL 0.5 give Agg(5, 0, 1.5).
     */
    private static Map<Attribute, Agg> aggregate(Multimap<Attribute, AttributeModifier> map) {
        Map<Attribute, Agg> out = new LinkedHashMap<>();
        for (Map.Entry<Attribute, AttributeModifier> e : map.entries()) {
            Agg cur = out.getOrDefault(e.getKey(), new Agg(0, 0, 1));
            double v = e.getValue().m_22218_();
            out.put(e.getKey(), switch (e.getValue().m_22217_()) {
                case ADDITION -> new Agg(cur.add + v, cur.base, cur.total);
                case MULTIPLY_BASE -> new Agg(cur.add, cur.base + v, cur.total);
                case MULTIPLY_TOTAL -> new Agg(cur.add, cur.base, cur.total * (1 + v));
            });
        }
        return out;
    }

    private static void enchants(ItemStack before, ItemStack after, List<Component> out) {
        Map<Enchantment, Integer> was = EnchantmentHelper.m_44831_(before);
        Map<Enchantment, Integer> now = EnchantmentHelper.m_44831_(after);
        // The union of enchantments, with the before item's first, gives each addition, removal or
        // level change exactly one line.
        Set<Enchantment> all = new LinkedHashSet<>(was.keySet());
        all.addAll(now.keySet());
        for (Enchantment e : all) {
            Integer a = was.get(e);
            Integer b = now.get(e);
            // Keys come from either map, so at least one side is non-null past this check.
            if (Objects.equals(a, b)) continue;
            MutableComponent name = Component.m_237115_(e.m_44704_());
            if (a == null) {
                out.add(Component.m_237113_("+ ").m_7220_(name).m_130946_(" " + level(b))
                        .m_130940_(ChatFormatting.GREEN));
            } else if (b == null) {
                out.add(Component.m_237113_("− ").m_7220_(name).m_130946_(" " + level(a))
                        .m_130940_(ChatFormatting.RED));
            } else {
                // Equal levels were skipped above, so this line is either a rise (green) or a drop
                // (red).
                out.add(name.m_130946_(" " + level(a) + " → " + level(b))
                        .m_130940_(b > a ? ChatFormatting.GREEN : ChatFormatting.RED));
            }
        }
    }

    private static void display(ItemStack before, ItemStack after, List<Component> out) {
        CompoundTag a = before.m_41737_("display");
        CompoundTag b = after.m_41737_("display");
        // Raw Name strings are compared, with "" when there is no display tag. The line itself
        // shows each stack's m_41786_() copy.
        String nameA = a != null ? a.m_128461_("Name") : "";
        String nameB = b != null ? b.m_128461_("Name") : "";
        if (!nameA.equals(nameB)) {
            out.add(Component.m_237113_("Name: ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(before.m_41786_().m_6881_()).m_7220_(Component.m_237113_(" → ").m_130940_(ChatFormatting.GOLD))
                    .m_7220_(after.m_41786_().m_6881_()));
        }
        // Lore is compared by its full string form, with "null" when there is no display tag. Only
        // the line counts are reported, e.g. "2 → 3 lines".
        String loreA = a != null ? String.valueOf(a.m_128423_("Lore")) : "null";
        String loreB = b != null ? String.valueOf(b.m_128423_("Lore")) : "null";
        if (!loreA.equals(loreB)) {
            int na = a != null ? a.m_128437_("Lore", 8).size() : 0;
            int nb = b != null ? b.m_128437_("Lore", 8).size() : 0;
            out.add(Component.m_237113_("Lore changed (" + na + " → " + nb + " lines)").m_130940_(ChatFormatting.GOLD));
        }
    }

    private static void flags(ItemStack before, ItemStack after, List<Component> out) {
        // A stack with no tag is read through an empty CompoundTag, so the lookups below need no
        // null checks.
        CompoundTag a = before.m_41783_() != null ? before.m_41783_() : new CompoundTag();
        CompoundTag b = after.m_41783_() != null ? after.m_41783_() : new CompoundTag();

        if (a.m_128471_("Unbreakable") != b.m_128471_("Unbreakable")) {
            out.add(Component.m_237113_("Unbreakable: " + yes(a.m_128471_("Unbreakable")) + " → "
                    + yes(b.m_128471_("Unbreakable"))).m_130940_(ChatFormatting.GOLD));
        }
        // Both sides are measured against after.m_41776_(), as max minus each value. With max 250
        // and values 50 then 10, the line reads "200 → 240" in green.
        if (after.m_41763_() && before.m_41773_() != after.m_41773_()) {
            int max = after.m_41776_();
            int was = max - before.m_41773_();
            int now = max - after.m_41773_();
            out.add(Component.m_237113_("Durability: " + was + " → " + now)
                    .m_130940_(now >= was ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        // "none" marks an absent key, so a missing key and a stored 0 still differ.
        String cmdA = a.m_128441_("CustomModelData") ? String.valueOf(a.m_128451_("CustomModelData")) : "none";
        String cmdB = b.m_128441_("CustomModelData") ? String.valueOf(b.m_128451_("CustomModelData")) : "none";
        if (!cmdA.equals(cmdB)) {
            out.add(Component.m_237113_("Model data: " + cmdA + " → " + cmdB).m_130940_(ChatFormatting.GOLD));
        }
        if (a.m_128451_("RepairCost") != b.m_128451_("RepairCost")) {
            out.add(Component.m_237113_("Repair cost: " + a.m_128451_("RepairCost") + " → " + b.m_128451_("RepairCost"))
                    .m_130940_(ChatFormatting.GOLD));
        }

        // This mod's own data sub-tag.
        CompoundTag ownA = a.m_128469_(NbtAdapter.OWN_TAG);
        CompoundTag ownB = b.m_128469_(NbtAdapter.OWN_TAG);

        boolean loreTopA = ownA.m_128471_("LoreTop");
        boolean loreTopB = ownB.m_128471_("LoreTop");
        if (loreTopA != loreTopB) {
            // Only the new state is printed.
            out.add(Component.m_237113_("Lore position: " + (loreTopB ? "top" : "vanilla")).m_130940_(ChatFormatting.GOLD));
        }

        int hiddenA = ownA.m_128437_("HiddenLines", 8).size();
        int hiddenB = ownB.m_128437_("HiddenLines", 8).size();
        // Compared by full string form, so edited or reordered entries are reported even when the
        // counts stay the same, e.g. "2 → 2".
        if (!String.valueOf(ownA.m_128423_("HiddenLines")).equals(String.valueOf(ownB.m_128423_("HiddenLines")))) {
            out.add(Component.m_237113_("Hidden lines: " + hiddenA + " → " + hiddenB).m_130940_(ChatFormatting.GOLD));
        }

        // Complex sub-tags: shown as a fact, not rendered.
        String wa = a.m_128461_(BetterCombat.NBT_KEY);
        String wb = b.m_128461_(BetterCombat.NBT_KEY);
        if (!wa.equals(wb)) {
            // An empty new value prints as "removed"; otherwise the raw string is shown.
            out.add(Component.m_237113_("Better Combat: " + (wb.isEmpty() ? "removed" : wb))
                    .m_130940_(ChatFormatting.GOLD));
        }
        if (!String.valueOf(a.m_128423_(NbtAdapter.CURIO_TAG)).equals(String.valueOf(b.m_128423_(NbtAdapter.CURIO_TAG)))) {
            // Only the list sizes are shown, not the modifiers themselves.
            out.add(Component.m_237113_("Curios modifiers: " + a.m_128437_(NbtAdapter.CURIO_TAG, 10).size()
                    + " → " + b.m_128437_(NbtAdapter.CURIO_TAG, 10).size())
                    .m_130940_(ChatFormatting.AQUA));
        }

        // HideFlags bit changes.
        int ha = a.m_128451_("HideFlags");
        int hb = b.m_128451_("HideFlags");
        // Checks bits 0 to 7 of HideFlags, with bit i naming HIDE_NAMES[i]. Going from 0 to 3
        // (bits 0 and 1) adds "Hide: Enchantments" and "Hide: Modifiers"; higher bits are never
        // reported.
        for (int bit = 0; bit < HIDE_NAMES.length; bit++) {
            boolean wasHidden = (ha & (1 << bit)) != 0;
            boolean nowHidden = (hb & (1 << bit)) != 0;
            if (wasHidden != nowHidden) {
                out.add(Component.m_237113_((nowHidden ? "Hide: " : "Show: ") + HIDE_NAMES[bit])
                        .m_130940_(ChatFormatting.GOLD));
            }
        }
    }

    /**
     * Indexed by bit position; its length bounds the HideFlags loop.
     */
    private static final String[] HIDE_NAMES = {
            "Enchantments", "Modifiers", "Unbreakable", "Can destroy",
            "Can place on", "Other info", "Dye", "Armor trim"};

    private static String yes(boolean b) {
        return b ? "yes" : "no";
    }

    /** A concise, human-readable value: up to three decimals, trailing zeros stripped. */
    private static String num(double v) {
        // Rounds to three decimals before stripping zeros, so 0.1 + 0.2 prints "0.3", 2.0 prints
        // "2" and 1.23456 prints "1.235".
        double r = Math.round(v * 1000.0) / 1000.0;
        return BigDecimal.valueOf(r).stripTrailingZeros().toPlainString();
    }

    /** Level as a roman numeral ("IV") for 1 to 10, otherwise the plain number. */
    public static String level(int lvl) {
        String[] roman = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        // For example, 4 gives "IV", while 0, -1 and 11 print as plain digits.
        return lvl >= 1 && lvl <= 10 ? roman[lvl - 1] : String.valueOf(lvl);
    }
}
