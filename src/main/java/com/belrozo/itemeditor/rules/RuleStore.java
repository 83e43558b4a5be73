/*
 * Stores item-type rules as JSON in the config directory and installs each loaded or saved list
 * into Rules as the server copy. load parses leniently: a bad rule is skipped, and a broken file
 * leaves an empty list. upsert, toggle and delete each copy the current server list, change the
 * copy and pass it to save. save installs the list before writing it to disk. toJson and fromJson
 * map a rule to JSON and back, and fromJson fills in defaults for missing fields.
 */
package com.belrozo.itemeditor.rules;

import com.belrozo.itemeditor.ItemEditor;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Op;
import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.data.SlotKind;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Loads/saves the {@code config/itemeditor/rules.json} file and installs its rules as the server list.
 */
public final class RuleStore {

    private RuleStore() {}

    /**
     * The path is resolved again on every call, and save calls it twice: once to create the parent
     * directory and once to write.
     */
    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("itemeditor").resolve("rules.json");
    }

    /** Read the file and install the rules server-side (never touches the client list). */
    public static void load() {
        // The list starts empty, so a missing or unreadable file installs an empty server list and
        // drops any rules held before.
        List<Rule> rules = new ArrayList<>();
        Path file = file();
        if (Files.isRegularFile(file)) {
            try {
                // A parse error, a root that isn't an object or a missing "rules" array goes to
                // the outer catch, so no rule from the file is kept.
                JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement el : root.getAsJsonArray("rules")) {
                    // This inner catch covers one element, so one malformed rule is logged and the
                    // rules around it still load.
                    try {
                        rules.add(fromJson(el.getAsJsonObject()));
                    } catch (Exception e) {
                        ItemEditor.LOGGER.warn("[ItemEditor] Skipping a bad rule in rules.json: {}", e.toString());
                    }
                }
            } catch (Exception e) {
                ItemEditor.LOGGER.error("[ItemEditor] Could not read rules.json: {}", e.toString());
            }
        }
        // This runs on every path, including after a read error, so the server list always matches
        // what was actually parsed.
        Rules.setServer(rules);
        ItemEditor.LOGGER.info("[ItemEditor] Loaded {} item-type rules", rules.size());
    }

    /** Persist + install a full rule list. */
    public static void save(List<Rule> rules) {
        // The list is installed before the write, so if the write throws an IOException, memory
        // and disk disagree until the next successful save.
        Rules.setServer(rules);
        JsonObject root = new JsonObject();
        // fromJson never reads this key; load only reads "rules".
        root.addProperty("_comment", "Item-type rules from the Item Attribute Editor. target: item id or #tag. "
                + "replace: true = these modifiers replace the item's built-in ones. operation: add | multiply_base "
                + "| multiply_total. slot: any | mainhand | offhand | head | chest | legs | feet. curio: a Curios "
                + "slot id (back, ring...) for modifiers that work while worn there. Reload with /itemeditor reload.");
        JsonArray arr = new JsonArray();
        for (Rule r : rules) arr.add(toJson(r));
        root.add("rules", arr);
        try {
            Files.createDirectories(file().getParent());
            // The whole file is overwritten. Pretty printing and disabled HTML escaping keep
            // characters such as < and = literal, so the file stays easy to edit by hand.
            Files.writeString(file(),
                    new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(root),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            ItemEditor.LOGGER.error("[ItemEditor] Could not write rules.json: {}", e.toString());
        }
    }

    /** Replace (or insert) one rule by target and persist. */
    public static void upsert(Rule rule) {
        // Rules.server() is an immutable copy, so a mutable copy is made. Targets are compared as
        // exact strings. The replacement is appended at the end, which changes its order in the
        // passes Rules runs.
        List<Rule> list = new ArrayList<>(Rules.server());
        list.removeIf(r -> r.target().equals(rule.target()));
        list.add(rule);
        save(list);
    }

    /** Toggle a rule's enabled flag; returns whether a rule with that target existed. */
    public static boolean toggle(String target) {
        List<Rule> list = new ArrayList<>(Rules.server());
        boolean found = false;
        // The loop doesn't stop at the first match. If a hand-edited file holds several rules with
        // this target, every one of them is flipped.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).target().equals(target)) {
                list.set(i, list.get(i).withEnabled(!list.get(i).enabled()));
                found = true;
            }
        }
        // When no rule matches, nothing is installed or written.
        if (found) save(list);
        return found;
    }

    /** Remove a rule by target. */
    public static boolean delete(String target) {
        List<Rule> list = new ArrayList<>(Rules.server());
        // removeIf drops every rule with this target, not just the first.
        boolean removed = list.removeIf(r -> r.target().equals(target));
        if (removed) save(list);
        return removed;
    }

    // JSON

    private static JsonObject toJson(Rule rule) {
        JsonObject o = new JsonObject();
        o.addProperty("target", rule.target());
        o.addProperty("enabled", rule.enabled());
        o.addProperty("replace", rule.replace());
        JsonArray mods = new JsonArray();
        for (ModifierRow r : rule.modifiers()) {
            JsonObject m = new JsonObject();
            m.addProperty("attribute", r.attribute.toString());
            m.addProperty("amount", r.amount);
            m.addProperty("operation", r.op.name().toLowerCase(Locale.ROOT));
            // ANY is written as "any", and every other slot as its key, which SlotKind.fromKey
            // reads back on load.
            m.addProperty("slot", r.slot == SlotKind.ANY ? "any" : r.slot.key);
            // The key is written only for curio rows. An empty string is still written, and Rules
            // treats an empty value as matching every Curios slot.
            if (r.curio != null) m.addProperty("curio", r.curio);
            m.addProperty("uuid", r.uuid.toString());
            m.addProperty("name", r.name);
            mods.add(m);
        }
        o.add("modifiers", mods);
        return o;
    }

    private static Rule fromJson(JsonObject o) {
        String target = o.get("target").getAsString();
        // enabled defaults to true and replace to false. A value that is present but not a boolean
        // throws, so load skips the rule.
        boolean enabled = !o.has("enabled") || o.get("enabled").getAsBoolean();
        boolean replace = o.has("replace") && o.get("replace").getAsBoolean();
        List<ModifierRow> mods = new ArrayList<>();
        for (JsonElement el : o.getAsJsonArray("modifiers")) {
            JsonObject m = el.getAsJsonObject();
            ResourceLocation attr = new ResourceLocation(m.get("attribute").getAsString());
            double amount = m.get("amount").getAsDouble();
            // The operation defaults to ADD. For example, "multiply_base" becomes MULTIPLY_BASE.
            // An unknown name makes valueOf throw, and the whole rule is skipped.
            Op op = Op.ADD;
            if (m.has("operation")) {
                String s = m.get("operation").getAsString().toUpperCase(Locale.ROOT);
                if (s.equals("ADDITION")) s = "ADD"; // vanilla operation id
                op = Op.valueOf(s);
            }
            SlotKind slot = m.has("slot") ? SlotKind.fromKey(m.get("slot").getAsString()) : SlotKind.ANY;
            // Without a stored uuid, one is derived from target, attribute and slot, so it is the
            // same on every load. Two rows in one rule with the same attribute and slot but no
            // uuid get the same UUID, because the curio value is not part of the input.
            UUID uuid = m.has("uuid") ? UUID.fromString(m.get("uuid").getAsString())
                    : UUID.nameUUIDFromBytes((target + "|" + attr + "|" + slot).getBytes(StandardCharsets.UTF_8));
            String name = m.has("name") ? m.get("name").getAsString() : "itemeditor_rule";
            ModifierRow row = new ModifierRow(attr, amount, op, slot, uuid, name, false);
            if (m.has("curio")) row.curio = m.get("curio").getAsString();
            mods.add(row);
        }
        return new Rule(target, enabled, replace, mods);
    }
}
