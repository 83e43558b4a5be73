package com.belrozo.itemeditor.adapter;

import com.belrozo.itemeditor.data.EditedItem;
import com.belrozo.itemeditor.data.ModifierRow;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Bridge between a stack and the editor's data model.
 */
public interface ItemAdapter {

    /** The stack's current attributes and enchantments as an editable snapshot. */
    EditedItem read(ItemStack stack);

    /** The stack's default attributes. */
    List<ModifierRow> defaults(ItemStack stack);

    /**
     * Returns a copy of {@code base} carrying the edited state.
     */
    ItemStack write(EditedItem edit, ItemStack base);
}
