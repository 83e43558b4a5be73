/*
 * Mutable enchantment entry in the editor. copy gives a new row that shares the same id. encode
 * writes the id and then the level, and decode reads them back in that order.
 */
package com.belrozo.itemeditor.data;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * One enchantment and its level in the editor.
 */
public final class EnchantRow {

    public ResourceLocation id;
    public int level;

    public EnchantRow(ResourceLocation id, int level) {
        this.id = id;
        this.level = level;
    }

    public EnchantRow copy() {
        return new EnchantRow(id, level);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(id);
        buf.m_130130_(level);
    }

    public static EnchantRow decode(FriendlyByteBuf buf) {
        return new EnchantRow(buf.m_130281_(), buf.m_130242_());
    }
}
