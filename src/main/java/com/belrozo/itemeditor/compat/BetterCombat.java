/*
 * Converts between the editor's two text fields, a parent preset and an attack range, and the JSON
 * string stored under weapon_attributes. read decodes stored JSON for display, build produces JSON
 * from edited fields, and valid checks a candidate string before it is stored. All three absorb
 * parse errors instead of throwing.
 */
package com.belrozo.itemeditor.compat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.annotation.Nullable;

import net.minecraftforge.fml.ModList;

/**
 * Better Combat (bettercombat) weapon attributes, stored as JSON in the
 * {@code weapon_attributes} NBT key of the item.
 */
public final class BetterCombat {

    public static final String MODID = "bettercombat";
    public static final String NBT_KEY = "weapon_attributes";

    private BetterCombat() {}

    public static boolean loaded() {
        return ModList.get().isLoaded(MODID);
    }

    /** {parent, attack_range} decoded from the JSON; empty strings if absent/invalid. */
    public static String[] read(@Nullable String json) {
        // Index 0 holds parent and index 1 holds attack_range. Each stays "" when it is missing.
        String[] out = {"", ""};
        if (json == null || json.isBlank()) return out;
        try {
            // A non-object top level such as "[1]" throws and both fields stay empty. With
            // {"parent":"x","attributes":5}, out[0] is already "x" when reading attributes throws,
            // so the result is {"x", ""}.
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            if (o.has("parent")) out[0] = o.get("parent").getAsString();
            if (o.has("attributes") && o.getAsJsonObject("attributes").has("attack_range")) {
                out[1] = o.getAsJsonObject("attributes").get("attack_range").getAsString();
            }
        } catch (Exception ignored) {
            // malformed stored json: show empty
        }
        return out;
    }

    /**
     * The JSON to store for these fields, or {@code null} when both are blank.
     * An empty parent falls back to the item id.
     */
    @Nullable
    public static String build(String preset, String range, String itemId) {
        if (preset.isBlank() && range.isBlank()) return null;
        JsonObject o = new JsonObject();
        // With preset "", range "3.5" and itemId "minecraft:iron_sword", the result is
        // {"parent":"minecraft:iron_sword","attributes":{"attack_range":3.5}}.
        o.addProperty("parent", preset.isBlank() ? itemId : preset.trim());
        if (!range.isBlank()) {
            try {
                JsonObject attrs = new JsonObject();
                // With range "abc" and preset "x", only {"parent":"x"} is produced. With a blank
                // preset the same range still yields the parent-only JSON instead of null.
                attrs.addProperty("attack_range", Double.parseDouble(range.trim()));
                o.add("attributes", attrs);
            } catch (NumberFormatException ignored) {
                // non-numeric range: leave it out of the JSON
            }
        }
        return o.toString();
    }

    /** Whether {@code json} is a sane {@code weapon_attributes} value (JSON object, size-capped). */
    public static boolean valid(String json) {
        try {
            // The length check runs first, so strings over 2048 characters are never parsed. A
            // null argument throws inside the try and gives false.
            return json.length() <= 2048 && JsonParser.parseString(json).isJsonObject();
        } catch (Exception e) {
            return false;
        }
    }
}
