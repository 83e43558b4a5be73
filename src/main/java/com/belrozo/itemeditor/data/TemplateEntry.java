package com.belrozo.itemeditor.data;

import net.minecraft.world.item.ItemStack;

/**
 * A named item stack template.
 */
public record TemplateEntry(String name, ItemStack stack) {
}
