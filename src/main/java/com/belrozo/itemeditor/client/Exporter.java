/*
 * Turns an item stack into text in one of four formats chosen by key: a /give command, a KubeJS
 * Item.of call, a loot-table pool entry as pretty-printed JSON, or full SNBT. export dispatches on
 * the key. Every format except full SNBT first removes the itemeditor Rolls store through
 * withoutRolls. The loot format also rebuilds roll modifiers as a set_attributes function with
 * uniform ranges, so each drop rolls again. KEYS, LABELS and HINTS are parallel arrays that share
 * one index.
 */
package com.belrozo.itemeditor.client;

import com.belrozo.itemeditor.adapter.NbtAdapter;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.SlotKind;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Renders a finished item as a copy-pasteable grant snippet. Stateless; client-side. */
public final class Exporter {

    /** Formats in the order the dialog shows them. */
    public static final String[] KEYS = {"give", "kubejs", "loot", "snbt"};
    public static final String[] LABELS = {"/give command", "KubeJS Item.of(...)", "Loot table entry (set_nbt)",
            "Full item SNBT"};
    /** One-line blurb for each format. */
    public static final String[] HINTS = {
            "For chat or command blocks. Chat cuts commands over 256 characters; command blocks don't.",
            "KubeJS 6 (1.20.1) item with count and NBT.",
            "A pool entry for a 1.20.1 loot table JSON. Paste it into a pool's \"entries\". Random rolls (4~7) roll on every drop.",
            "The whole stack (id, Count, tag) as SNBT."};

    private Exporter() {}

    /** Whether the item carries random rolls. */
    public static boolean hasRolls(ItemStack stack) {
        // Reads the stack through NbtAdapter, so it returns false when no modifier row reports
        // isRoll.
        return NbtAdapter.INSTANCE.read(stack).modifiers().stream().anyMatch(ModifierRow::isRoll);
    }

    /**
     * Any key other than loot, snbt or give falls through to the KubeJS format.
     */
    public static String export(String key, ItemStack stack) {
        String id = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        int count = stack.m_41613_();
        if (key.equals("loot")) return loot(id, stack, count);
        // SNBT is written from the whole stack, so it keeps the Rolls store that the other formats
        // remove.
        if (key.equals("snbt")) return stack.m_41739_(new CompoundTag()).toString();
        CompoundTag tag = withoutRolls(stack.m_41783_());
        String snbt = tag == null ? "" : tag.toString();
        return switch (key) {
            // The count is appended only above 1. A stack of 3 with tag {X:1b} gives "/give @p
            // id{X:1b} 3", and with no tag the count follows the id directly.
            case "give" -> "/give @p " + id + snbt + (count > 1 ? " " + count : "");
            // Without a tag the output is Item.of('id') or Item.of('id', 3). With a tag the count,
            // if above 1, sits between the id and the quoted, escaped SNBT.
            default -> tag == null
                    ? "Item.of('" + id + "'" + (count > 1 ? ", " + count : "") + ")"
                    : "Item.of('" + id + "', " + (count > 1 ? count + ", " : "") + "'" + escapeJs(snbt) + "')";
        };
    }

    /** A copy of the tag minus the {@code itemeditor.Rolls} store; {@code null} if nothing else is left. */
    @Nullable
    private static CompoundTag withoutRolls(@Nullable CompoundTag tag) {
        // The input itself is returned, not a copy, when it is null or has no itemeditor compound.
        if (tag == null || !tag.m_128441_(NbtAdapter.OWN_TAG)) return tag;
        CompoundTag copy = tag.m_6426_();
        CompoundTag own = copy.m_128469_(NbtAdapter.OWN_TAG);
        own.m_128473_("Rolls");
        // Per the javadoc, an itemeditor compound left empty is removed, and a tag that holds only
        // itemeditor.Rolls ends up as null.
        if (own.m_128456_()) copy.m_128473_(NbtAdapter.OWN_TAG);
        return copy.m_128456_() ? null : copy;
    }

    /**
     * A loot-table entry preserving random rolls: a {@code set_nbt} function carries the base tag
     * (rolls stripped), and a {@code set_attributes} function rebuilds the rollable rows with their
     * ranges and UUIDs, so each drop re-rolls.
     */
    private static String loot(String id, ItemStack stack, int count) {
        List<ModifierRow> rows = NbtAdapter.INSTANCE.read(stack).modifiers();
        // Curio rows are excluded both from set_attributes and from the rebuilt AttributeModifiers
        // list.
        List<ModifierRow> rolls = rows.stream().filter(r -> r.isRoll() && r.curio == null).toList();
        CompoundTag tag = withoutRolls(stack.m_41783_());
        // Only when rolls exist is AttributeModifiers overwritten, with the fixed non-curio rows.
        // With no rolls the tag is used as withoutRolls returned it.
        if (!rolls.isEmpty()) {
            // A null tag is replaced by a fresh compound so the fixed rows have somewhere to go.
            tag = tag == null ? new CompoundTag() : tag.m_6426_();
            tag.m_128365_(NbtAdapter.TAG, NbtAdapter.modifierList(
                    rows.stream().filter(row -> row.curio == null && !row.isRoll()).toList())); // roll modifiers ride in the function instead
        }
        String snbt = tag == null ? "" : tag.toString();
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "minecraft:item");
        entry.addProperty("name", id);
        JsonArray functions = new JsonArray();
        // set_nbt is skipped when no tag remains and no rolls forced one.
        if (!snbt.isEmpty()) {
            JsonObject setNbt = new JsonObject();
            setNbt.addProperty("function", "minecraft:set_nbt");
            setNbt.addProperty("tag", snbt);
            functions.add(setNbt);
        }
        if (!rolls.isEmpty()) {
            JsonObject setAttrs = new JsonObject();
            setAttrs.addProperty("function", "minecraft:set_attributes");
            JsonArray mods = new JsonArray();
            for (ModifierRow r : rolls) {
                JsonObject m = new JsonObject();
                m.addProperty("attribute", r.attribute.toString());
                m.addProperty("name", r.name);
                // The switch covers every op value, so each row maps to one vanilla operation
                // name.
                m.addProperty("operation", switch (r.op) {
                    case ADD -> "addition";
                    case MULTIPLY_BASE -> "multiply_base";
                    case MULTIPLY_TOTAL -> "multiply_total";
                });
                JsonObject amount = new JsonObject();
                amount.addProperty("type", "minecraft:uniform");
                // amount is the lower bound and max the upper, so a row with amount 4 and max 7
                // rolls uniformly between 4 and 7 on each drop.
                amount.addProperty("min", r.amount);
                amount.addProperty("max", r.max);
                m.add("amount", amount);
                m.addProperty("id", r.uuid.toString());
                JsonArray slot = new JsonArray();
                // SlotKind.ANY is written as mainhand. Every other slot uses its key.
                slot.add(r.slot == SlotKind.ANY ? "mainhand" : r.slot.key);
                m.add("slot", slot);
                mods.add(m);
            }
            setAttrs.add("modifiers", mods);
            functions.add(setAttrs);
        }
        if (count > 1) {
            JsonObject setCount = new JsonObject();
            setCount.addProperty("function", "minecraft:set_count");
            setCount.addProperty("count", count);
            functions.add(setCount);
        }
        // The functions key is omitted entirely when nothing was added, such as for a single item
        // with no tag.
        if (!functions.isEmpty()) entry.add("functions", functions);
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(entry);
    }

    /** Escape for a single-quoted JS string: backslashes first, then single quotes. */
    private static String escapeJs(String s) {
        // Backslashes are escaped first so the backslashes added for quotes are not doubled again.
        // For example, a'b\ becomes a\'b\\.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }
}
