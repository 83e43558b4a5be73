/* Stand-in for Minecraft's EnchantmentHelper: enchantment entries of an item's tag. */
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** storeEnchantment: one {id, lvl} entry. */
    public static CompoundTag m_182443_(@Nullable ResourceLocation id, int level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(id));
        tag.m_128376_("lvl", (short) level);
        return tag;
    }

    /** getEnchantmentLevel of one entry, clamped to 0..255. */
    public static int m_182438_(CompoundTag tag) {
        return Mth.m_14045_(tag.m_128451_("lvl"), 0, 255);
    }

    /** getEnchantmentId of one entry; null when it does not parse. */
    @Nullable
    public static ResourceLocation m_182446_(CompoundTag tag) {
        return ResourceLocation.m_135820_(tag.m_128461_("id"));
    }

    /** getEnchantments: the known enchantments and levels, from StoredEnchantments on enchanted books. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        ListTag list = stack.m_150930_(Items.f_42690_) ? stored(stack) : stack.m_41785_();
        return m_44882_(list);
    }

    /** deserializeEnchantments, in list order; unknown ids are skipped. */
    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            ResourceLocation id = m_182446_(tag);
            Enchantment e = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (e != null) map.put(e, m_182438_(tag));
        }
        return map;
    }

    /** EnchantedBookItem.getEnchantments: the book's StoredEnchantments list. */
    public static ListTag stored(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128437_("StoredEnchantments", 10) : new ListTag();
    }
}
