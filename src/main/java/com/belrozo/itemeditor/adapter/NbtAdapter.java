/*
 * Converts an item stack's tag data to and from the editor's EditedItem snapshot. read collects
 * the modifiers (the explicit list or computed defaults, plus curio entries), the enchantments,
 * the display text, the flags and the editor's own sub-compound, then lays stored roll ranges over
 * the matching modifier rows. write works on a copy of the base stack and mirrors that layout,
 * removing each key whose edited value is empty or default so no stray tags are left behind.
 * defaults and sameSet join the two directions: explicit modifiers are written only when they
 * differ from what the item produces on its own.
 */
package com.belrozo.itemeditor.adapter;

import com.belrozo.itemeditor.compat.Apotheosis;
import com.belrozo.itemeditor.compat.BetterCombat;
import com.belrozo.itemeditor.data.ApothEdit;
import com.belrozo.itemeditor.data.EditedItem;
import com.belrozo.itemeditor.data.EnchantRow;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Op;
import com.belrozo.itemeditor.data.SlotKind;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reads and writes the editor's state in the stock Minecraft item NBT.
 */
public final class NbtAdapter implements ItemAdapter {
    /**
     * Shared instance; the class keeps no per-call state, and its constructor is private.
     */
    public static final NbtAdapter INSTANCE = new NbtAdapter();
    public static final String TAG = "AttributeModifiers";
    /**
     * Sub-compound for data that only this class reads back: hidden lines, roll ranges and the
     * lore position flag.
     */
    public static final String OWN_TAG = "itemeditor";
    public static final String CURIO_TAG = "CurioAttributeModifiers";

    private NbtAdapter() {}

    @Override
    public EditedItem read(ItemStack stack) {
        if (stack.m_41619_()) return EditedItem.empty();
        CompoundTag tag = stack.m_41783_();
        // Without a tag, a new empty compound is used, so the lookups below return empty lists and
        // false without separate null checks.
        CompoundTag own = tag != null ? tag.m_128469_(OWN_TAG) : new CompoundTag();
        List<String> hidden = new ArrayList<>();
        ListTag hiddenList = own.m_128437_("HiddenLines", 8);
        for (int i = 0; i < hiddenList.size(); i++) hidden.add(hiddenList.m_128778_(i));
        List<ModifierRow> modifiers = readModifiers(stack);
        ListTag rolls = own.m_128437_("Rolls", 10);
        // Each stored roll copies its range onto every modifier row with the same UUID and
        // attribute string: amount takes Min and max takes Max. Rolls without a UUID are skipped.
        // Example: a roll with Attr "minecraft:generic.armor", Min 2 and Max 5 sets a matching
        // armor row to amount 2 and max 5, whatever amount the modifier list held.
        for (int i = 0; i < rolls.size(); i++) {
            CompoundTag roll = rolls.m_128728_(i);
            if (!roll.m_128403_("UUID")) continue;
            for (ModifierRow r : modifiers) {
                if (r.uuid.equals(roll.m_128342_("UUID"))
                        && r.attribute.toString().equals(roll.m_128461_("Attr"))) {
                    r.amount = roll.m_128459_("Min");
                    r.max = roll.m_128459_("Max");
                }
            }
        }
        // Missing keys fall back as follows: no CustomModelData gives null, no HideFlags gives 0,
        // and no weapon_attributes string gives null.
        return new EditedItem(
                modifiers,
                readEnchants(stack),
                readName(tag),
                readLore(tag),
                tag != null && tag.m_128471_("Unbreakable"),
                stack.m_41773_(),
                tag != null && tag.m_128425_("CustomModelData", 99)
                        ? tag.m_128451_("CustomModelData") : null,
                stack.m_41610_(),
                tag != null ? tag.m_128451_("HideFlags") : 0,
                hidden,
                own.m_128471_("LoreTop"),
                tag != null && tag.m_128425_(BetterCombat.NBT_KEY, 8)
                        ? tag.m_128461_(BetterCombat.NBT_KEY) : null,
                readApoth(tag));
    }

    /**
     * The modifiers the stack carries. An explicit {@code AttributeModifiers} entry replaces the
     * item's defaults entirely in vanilla, so it is shown here exactly as the game sees it.
     */
    private List<ModifierRow> readModifiers(ItemStack stack) {
        List<ModifierRow> rows = new ArrayList<>();
        List<ModifierRow> defs = defaults(stack);
        CompoundTag tag = stack.m_41783_();
        // Entries are taken from the stack only when the explicit key holds a list. Otherwise the
        // rows are copies of the defaults, so editing them never changes the list that defaults
        // returned.
        if (tag != null && tag.m_128425_(TAG, 9)) {
            ListTag list = tag.m_128437_(TAG, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.m_128728_(i);
                ResourceLocation id = ResourceLocation.m_135820_(t.m_128461_("AttributeName"));
                AttributeModifier m = AttributeModifier.m_22212_(t);
                // Entries whose attribute name or modifier fails to parse are dropped without
                // notice.
                if (id == null || m == null) continue;
                // An entry without a Slot string becomes ANY, which modifierList later writes back
                // with no Slot key.
                SlotKind slot = t.m_128425_("Slot", 8)
                        ? SlotKind.fromKey(t.m_128461_("Slot")) : SlotKind.ANY;
                ModifierRow row = new ModifierRow(id, m.m_22218_(), fromVanilla(m.m_22217_()),
                        slot, m.m_22209_(), m.m_22214_(), false);
                // Marks rows whose attribute and UUID match one of the item's defaults.
                for (ModifierRow d : defs) {
                    if (d.attribute.equals(id) && d.uuid.equals(row.uuid)) {
                        // Setting the flag is all that is needed, so the first matching default
                        // ends the scan.
                        row.fromDefaults = true;
                        break;
                    }
                }
                rows.add(row);
            }
        } else {
            for (ModifierRow d : defs) rows.add(d.copy());
        }
        // Curio modifiers are appended after the vanilla rows whichever branch ran above. They get
        // slot ANY, and their curio slot string is kept in row.curio. A missing Slot reads as an
        // empty string, which write omits again.
        if (tag != null && tag.m_128425_(CURIO_TAG, 9)) {
            ListTag list = tag.m_128437_(CURIO_TAG, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.m_128728_(i);
                ResourceLocation id = ResourceLocation.m_135820_(t.m_128461_("AttributeName"));
                AttributeModifier m = AttributeModifier.m_22212_(t);
                if (id == null || m == null) continue;
                ModifierRow row = new ModifierRow(id, m.m_22218_(), fromVanilla(m.m_22217_()),
                        SlotKind.ANY, m.m_22209_(), m.m_22214_(), false);
                row.curio = t.m_128461_("Slot");
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The stack's enchantments as rows. Enchanted books keep them in {@code StoredEnchantments}.
     */
    private static List<EnchantRow> readEnchants(ItemStack stack) {
        List<EnchantRow> rows = new ArrayList<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return rows;
        // enchantKey picks the list key, so books and other items share this loop.
        ListTag list = tag.m_128437_(enchantKey(stack), 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            ResourceLocation id = EnchantmentHelper.m_182446_(t);
            if (id == null) continue; // unparseable enchantment id
            rows.add(new EnchantRow(id, EnchantmentHelper.m_182438_(t)));
        }
        return rows;
    }

    /** Apotheosis affix data, when the item carries any. */
    @Nullable
    private static ApothEdit readApoth(@Nullable CompoundTag tag) {
        // Returns null rather than an empty edit when there is no affix compound, so write then
        // skips writeApoth and leaves the item's affix data alone.
        if (tag == null || !tag.m_128425_(Apotheosis.TAG, 10)) return null;
        CompoundTag ad = tag.m_128469_(Apotheosis.TAG);
        List<ApothEdit.AffixRow> affixes = new ArrayList<>();
        CompoundTag map = ad.m_128469_("affixes");
        for (String id : map.m_128431_()) affixes.add(new ApothEdit.AffixRow(id, map.m_128457_(id)));
        // clearName is always false on read; only an edit can ask for the stored name to be
        // removed.
        return new ApothEdit(ad.m_128461_("rarity"), affixes, ad.m_128451_("sockets"), false);
    }

    /** Writes affix data, or removes it when every field is empty. */
    private static void writeApoth(CompoundTag tag, ApothEdit a) {
        // When rarity, affixes and sockets are all empty, the whole affix compound is removed,
        // along with any other keys it held.
        if (a.rarity().isEmpty() && a.affixes().isEmpty() && a.sockets() <= 0) {
            tag.m_128473_(Apotheosis.TAG);
            return;
        }
        // The compound fetched here is edited in place, so keys this method does not touch, such
        // as an existing uuids list, are kept.
        CompoundTag ad = tag.m_128469_(Apotheosis.TAG);
        if (a.rarity().isEmpty()) ad.m_128473_("rarity");
        else ad.m_128359_("rarity", a.rarity());
        CompoundTag map = new CompoundTag();
        // Levels are clamped to the range 0 to 1. For example, 1.4 is stored as 1.0 and -0.2 as
        // 0.0.
        for (ApothEdit.AffixRow r : a.affixes()) map.m_128350_(r.id, Math.max(0f, Math.min(1f, r.level)));
        ad.m_128365_("affixes", map);
        if (a.sockets() > 0) ad.m_128405_("sockets", a.sockets());
        else ad.m_128473_("sockets");
        if (a.clearName()) ad.m_128473_("name");
        // With affixes present and no "uuids" list yet, add one holding a random UUID.
        if (!map.m_128456_() && !ad.m_128441_("uuids")) {
            ListTag uuids = new ListTag();
            uuids.add(NbtUtils.m_129226_(UUID.randomUUID()));
            ad.m_128365_("uuids", uuids);
        }
        // Putting the compound back under affix_data makes the tag hold this instance, with all
        // the changes above.
        tag.m_128365_(Apotheosis.TAG, ad);
    }

    /** The custom name as an editable component, or {@code null} when the stack has none. */
    @Nullable
    private static Component readName(@Nullable CompoundTag tag) {
        if (tag == null || !tag.m_128425_("display", 10)) return null;
        CompoundTag display = tag.m_128469_("display");
        if (!display.m_128425_("Name", 8)) return null;
        // The name text goes through parse, so a name that is not a serialized component still
        // comes back as literal text.
        return parse(display.m_128461_("Name"));
    }

    /** The custom lore lines as editable components. */
    private static List<Component> readLore(@Nullable CompoundTag tag) {
        List<Component> lore = new ArrayList<>();
        if (tag == null || !tag.m_128425_("display", 10)) return lore;
        ListTag list = tag.m_128469_("display").m_128437_("Lore", 8);
        for (int i = 0; i < list.size(); i++) {
            Component c = parse(list.m_128778_(i));
            // A line that parses to null keeps its place as an empty component, so lore positions
            // stay aligned with the stored list.
            lore.add(c != null ? c : Component.m_237119_());
        }
        return lore;
    }

    /** Stored text is a serialized component, but plain strings from other tools are kept as-is. */
    @Nullable
    private static Component parse(String json) {
        // Any exception from the serializer falls back to literal text. A successful parse can
        // still return null, which readName and readLore both allow for.
        try {
            return Component.Serializer.m_130701_(json);
        } catch (Exception ignored) {
            return Component.m_237113_(json);
        }
    }

    /** Enchanted books store their enchantments separately from the generic item tag. */
    public static String enchantKey(ItemStack stack) {
        // read and write both call this, so both see the same list for a given item; only the item
        // compared here uses StoredEnchantments.
        return stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments";
    }

    /**
     * The item's own modifiers for every equipment slot, read through the item's
     * {@code getAttributeModifiers} with any {@code AttributeModifiers} tag removed.
     */
    @Override
    public List<ModifierRow> defaults(ItemStack stack) {
        List<ModifierRow> rows = new ArrayList<>();
        if (stack.m_41619_()) return rows;
        // Works on a copy, so removing the explicit list does not alter the caller's stack.
        ItemStack clean = stack.m_41777_();
        CompoundTag tag = clean.m_41783_();
        if (tag != null) tag.m_128473_(TAG); // read the item's own logic, not an earlier edit
        // ANY has no equipment slot and is skipped. Every other SlotKind key is mapped to an
        // EquipmentSlot and queried on its own, so an item that gives the same modifier in two
        // slots yields two rows.
        for (SlotKind kind : SlotKind.values()) {
            if (kind == SlotKind.ANY) continue;
            EquipmentSlot es = EquipmentSlot.m_20747_(kind.key);
            Multimap<Attribute, AttributeModifier> map =
                    clean.m_41720_().getAttributeModifiers(es, clean);
            for (Map.Entry<Attribute, AttributeModifier> e : map.entries()) {
                ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(e.getKey());
                if (id == null) continue; // unregistered attribute, cannot be written back
                AttributeModifier m = e.getValue();
                // These rows carry true in the last constructor argument, the same flag that
                // readModifiers sets on matching explicit rows.
                rows.add(new ModifierRow(id, m.m_22218_(), fromVanilla(m.m_22217_()),
                        kind, m.m_22209_(), m.m_22214_(), true));
            }
        }
        return rows;
    }

    /**
     * Writes the edited state onto a copy of {@code base}. Explicit modifier entries are written
     * only when the set differs from the item's own defaults.
     */
    @Override
    public ItemStack write(EditedItem edit, ItemStack base) {
        // The base stack is never modified; all changes go to this copy, and a copy that fails the
        // check below is returned unchanged.
        ItemStack out = base.m_41777_();
        if (out.m_41619_()) return out;
        CompoundTag tag = out.m_41784_();
        // Curio rows are written to their own tag below.
        tag.m_128473_(TAG);
        List<ModifierRow> vanilla = edit.modifiers().stream().filter(row -> row.curio == null).toList();
        // Only the non-curio rows are compared with the base stack's defaults. When they match,
        // the explicit key stays removed and the item falls back to its own modifiers. Example: a
        // sword whose rows equal its defaults gets no AttributeModifiers key, while changing a
        // single amount writes the whole list.
        if (!sameSet(vanilla, defaults(base))) {
            tag.m_128365_(TAG, modifierList(vanilla));
        }
        tag.m_128473_(CURIO_TAG);
        List<ModifierRow> curios = edit.modifiers().stream().filter(row -> row.curio != null).toList();
        if (!curios.isEmpty()) {
            ListTag list = new ListTag();
            for (ModifierRow r : curios) {
                // Curio entries use the same modifier serialization as vanilla ones, with
                // placeholder() as the stored amount. An empty curio slot string gets no Slot key.
                AttributeModifier m = new AttributeModifier(r.uuid, r.name,
                        r.placeholder(), toVanilla(r.op));
                CompoundTag t = m.m_22219_();
                t.m_128359_("AttributeName", r.attribute.toString());
                if (!r.curio.isEmpty()) t.m_128359_("Slot", r.curio);
                list.add(t);
            }
            tag.m_128365_(CURIO_TAG, list);
        }
        // Enchantments are replaced by the edited list.
        String enchKey = enchantKey(base);
        tag.m_128473_(enchKey);
        // An empty edited list leaves the key absent instead of writing an empty list.
        if (!edit.enchants().isEmpty()) {
            ListTag list = new ListTag();
            for (EnchantRow r : edit.enchants())
                list.add(EnchantmentHelper.m_182443_(r.id, r.level));
            tag.m_128365_(enchKey, list);
        }
        // Display data; an empty display tag is removed.
        CompoundTag display = tag.m_128469_("display");
        if (edit.name() == null) {
            display.m_128473_("Name");
        } else {
            // Names and lore are always written as serialized components, even when parse read
            // them from plain strings.
            display.m_128359_("Name", Component.Serializer.m_130703_(edit.name()));
        }
        if (edit.lore().isEmpty()) {
            display.m_128473_("Lore");
        } else {
            ListTag lore = new ListTag();
            for (Component c : edit.lore()) lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(c)));
            display.m_128365_("Lore", lore);
        }
        if (display.m_128456_()) tag.m_128473_("display");
        else tag.m_128365_("display", display);
        // Item attributes.
        if (edit.unbreakable()) tag.m_128379_("Unbreakable", true);
        else tag.m_128473_("Unbreakable");
        if (edit.customModelData() == null) tag.m_128473_("CustomModelData");
        else tag.m_128405_("CustomModelData", edit.customModelData());
        // A repair cost of zero or below removes the key instead of storing it.
        if (edit.repairCost() <= 0) tag.m_128473_("RepairCost");
        else tag.m_128405_("RepairCost", edit.repairCost());
        if (edit.hideFlags() == 0) tag.m_128473_("HideFlags");
        else tag.m_128405_("HideFlags", edit.hideFlags());
        // Damage is applied only when the stack passes the m_41763_ check; otherwise the edited
        // damage value is ignored.
        if (out.m_41763_()) out.m_41721_(edit.damage());
        // Editor-private data under a key of its own.
        CompoundTag own = tag.m_128469_(OWN_TAG);
        if (edit.hiddenLines().isEmpty()) {
            own.m_128473_("HiddenLines");
        } else {
            ListTag hidden = new ListTag();
            for (String h : edit.hiddenLines()) hidden.add(StringTag.m_129297_(h));
            own.m_128365_("HiddenLines", hidden);
        }
        // Roll ranges are stored per modifier by UUID and attribute.
        ListTag rolls = new ListTag();
        // Only rows whose isRoll() is true are saved. They are keyed by UUID and attribute string
        // so read can match them back, with amount stored as Min and max as Max.
        for (ModifierRow r : edit.modifiers()) {
            if (!r.isRoll()) continue;
            CompoundTag roll = new CompoundTag();
            roll.m_128362_("UUID", r.uuid);
            roll.m_128359_("Attr", r.attribute.toString());
            roll.m_128347_("Min", r.amount);
            roll.m_128347_("Max", r.max);
            rolls.add(roll);
        }
        if (rolls.isEmpty()) own.m_128473_("Rolls");
        else own.m_128365_("Rolls", rolls);
        // LoreTop is kept only when there is lore for it to position.
        if (edit.loreTop() && !edit.lore().isEmpty()) own.m_128379_("LoreTop", true);
        else own.m_128473_("LoreTop");
        if (own.m_128456_()) tag.m_128473_(OWN_TAG);
        else tag.m_128365_(OWN_TAG, own);
        // Apotheosis affix data.
        if (edit.apoth() != null) writeApoth(tag, edit.apoth());
        if (edit.weaponAttributes() == null) tag.m_128473_(BetterCombat.NBT_KEY);
        else tag.m_128359_(BetterCombat.NBT_KEY, edit.weaponAttributes());
        // An empty tag is dropped entirely.
        if (tag.m_128456_()) out.m_41751_(null);
        return out;
    }

    /** The editor's rows as a vanilla {@code AttributeModifiers} list. */
    public static ListTag modifierList(List<ModifierRow> rows) {
        // Each row becomes a serialized modifier plus AttributeName, and also Slot unless the slot
        // is ANY. The amount written is whatever placeholder() returns, not necessarily
        // row.amount.
        ListTag list = new ListTag();
        for (ModifierRow r : rows) {
            AttributeModifier m = new AttributeModifier(r.uuid, r.name,
                    r.placeholder(), toVanilla(r.op));
            CompoundTag t = m.m_22219_();
            t.m_128359_("AttributeName", r.attribute.toString());
            if (r.slot != SlotKind.ANY) t.m_128359_("Slot", r.slot.key);
            list.add(t);
        }
        return list;
    }

    /**
     * Compares the lists as multisets, ignoring order: each row in a must claim a distinct, unused
     * row in b that passes sameValue. Example: a = [X, X] and b = [X, Y] fails, because the second
     * X finds the only X already used, even though the sizes match.
     */
    private static boolean sameSet(List<ModifierRow> a, List<ModifierRow> b) {
        if (a.size() != b.size()) return false;
        boolean[] used = new boolean[b.size()];
        outer:
        for (ModifierRow r : a) {
            for (int i = 0; i < b.size(); i++) {
                if (!used[i] && r.sameValue(b.get(i))) {
                    used[i] = true;
                    continue outer;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Maps each vanilla operation to exactly one Op, and toVanilla is its inverse, so a
     * read-then-write round trip keeps the operation.
     */
    public static Op fromVanilla(AttributeModifier.Operation op) {
        return switch (op) {
            case ADDITION -> Op.ADD;
            case MULTIPLY_BASE -> Op.MULTIPLY_BASE;
            case MULTIPLY_TOTAL -> Op.MULTIPLY_TOTAL;
        };
    }

    public static AttributeModifier.Operation toVanilla(Op op) {
        return switch (op) {
            case ADD -> AttributeModifier.Operation.ADDITION;
            case MULTIPLY_BASE -> AttributeModifier.Operation.MULTIPLY_BASE;
            case MULTIPLY_TOTAL -> AttributeModifier.Operation.MULTIPLY_TOTAL;
        };
    }
}
