/*
 * Immutable rule that gives a target, either an item id or a tag marked with "#", a set of
 * modifier rows. matches tests a stack against the target, withEnabled returns a toggled copy that
 * shares the same modifier list, and encode and decode serialize the rule in a fixed order.
 */
package com.belrozo.itemeditor.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An item-type modifier rule. {@link #target} is an item id
 * ({@code minecraft:iron_sword}) or an item tag prefixed with {@code #}.
 */
public record Rule(String target, boolean enabled, boolean replace, List<ModifierRow> modifiers) {

    public static final int MAX_RULES = 512;

    /** True when {@link #target} is a tag. */
    public boolean isTag() {
        return target.startsWith("#");
    }

    /** Whether {@code stack} is one of the items this rule targets. */
    public boolean matches(ItemStack stack) {
        if (isTag()) {
            // The substring drops the "#". An unparseable tag id returns null, which means no
            // match.
            ResourceLocation id = ResourceLocation.m_135820_(target.substring(1));
            return id != null && stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, id));
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // This is an exact string compare, so the target must include the namespace: "iron_sword"
        // never matches, while "minecraft:iron_sword" does.
        return key != null && key.toString().equals(target);
    }

    public Rule withEnabled(boolean on) {
        return new Rule(target, on, replace, modifiers);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(target, 256);
        buf.writeBoolean(enabled);
        buf.writeBoolean(replace);
        // The per-rule cap reuses EditedItem.MAX_MODIFIERS, and decode applies the same cap.
        int n = Math.min(modifiers.size(), EditedItem.MAX_MODIFIERS);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) modifiers.get(i).encode(buf);
    }

    public static Rule decode(FriendlyByteBuf buf) {
        // The 256-character limit matches encode.
        String target = buf.m_130136_(256);
        boolean enabled = buf.readBoolean();
        boolean replace = buf.readBoolean();
        int n = Math.min(buf.m_130242_(), EditedItem.MAX_MODIFIERS);
        List<ModifierRow> mods = new ArrayList<>(n);
        for (int i = 0; i < n; i++) mods.add(ModifierRow.decode(buf));
        return new Rule(target, enabled, replace, mods);
    }
}
