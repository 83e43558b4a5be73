/*
 * Declares the mod's common config spec, with every setting in an "editor" section, and keeps each
 * setting as a static handle that is read when used. isBlacklisted compares an attribute id with
 * the configured list by its string form.
 */
package com.belrozo.itemeditor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/** Editor settings. */
public final class Config {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue CREATIVE_ONLY;
    public static final ForgeConfigSpec.DoubleValue MAX_AMOUNT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ATTRIBUTE_BLACKLIST;
    public static final ForgeConfigSpec.IntValue MAX_ENCHANT_LEVEL;
    public static final ForgeConfigSpec.BooleanValue LOG_EDITS;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("editor");
        ENABLED = b.comment("Turns the /itemeditor command, the keybind and the editor packets on or off.")
                .define("enabled", true);
        CREATIVE_ONLY = b.comment("Only allow the editor in creative mode. Operator level 2 is always required.")
                .define("creative_only", false);
        MAX_AMOUNT = b.comment("Largest absolute amount a single modifier may have. Larger values are clamped.")
                .defineInRange("max_amount", 1024.0, 0.0, 1_000_000.0);
        // The validator accepts an entry only when it is a string that passes the ResourceLocation
        // check, so a malformed id is rejected by the spec. The default is a new, empty, mutable
        // list.
        ATTRIBUTE_BLACKLIST = b.comment("Attributes that cannot be added, for example \"minecraft:generic.max_health\".")
                .defineListAllowEmpty(List.of("attribute_blacklist"), () -> new ArrayList<>(),
                        o -> o instanceof String s && ResourceLocation.m_135830_(s));
        MAX_ENCHANT_LEVEL = b.comment("Highest enchantment level the editor may set. Vanilla stores levels up to 255.")
                .defineInRange("max_enchant_level", 255, 1, 255);
        LOG_EDITS = b.comment("Write one log line per Apply: player, item and the new modifiers.")
                .define("log_edits", true);
        // pop closes the section before build, so every value defined above lives under the editor
        // path.
        b.pop();
        SPEC = b.build();
    }

    private Config() {}

    public static boolean isBlacklisted(ResourceLocation id) {
        // Matching is by exact string against id.toString(). For example,
        // "minecraft:generic.max_health" matches, but an entry without its namespace does not.
        return ATTRIBUTE_BLACKLIST.get().contains(id.toString());
    }
}
