/* Stand-in for Minecraft's Enchantment: max level, the items it fits, conflicts and its name. */
package net.minecraft.world.item.enchantment;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantment {
    public final EnchantmentCategory f_44672_;
    private final int maxLevel;
    /** Enchantments this one cannot share an item with (vanilla's checkCompatibility overrides). */
    private final Set<Enchantment> exclusive = new HashSet<>();
    @Nullable
    private String descriptionId;

    /**
     * Unlike vanilla, takes no rarity or equipment slots and keeps the max level in a field, where
     * vanilla subclasses override getMaxLevel, whose base returns 1.
     */
    public Enchantment(EnchantmentCategory category, int maxLevel) {
        this.f_44672_ = category;
        this.maxLevel = maxLevel;
    }

    public int m_6586_() {
        return maxLevel;
    }

    public final boolean m_44695_(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }

    protected boolean m_5975_(Enchantment other) {
        return this != other && !exclusive.contains(other);
    }

    void exclude(Enchantment other) {
        exclusive.add(other);
    }

    public boolean m_6081_(ItemStack stack) {
        return f_44672_.m_7454_(stack.m_41720_());
    }

    public boolean m_6589_() {
        return false;
    }

    /** Vanilla's getDamageBonus(level, MobType.UNDEFINED): extra melee damage against any mob. */
    public float getDamageBonus(int level) {
        return 0.0F;
    }

    public String m_44704_() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
            descriptionId = id == null ? "enchantment.unregistered_sadface"
                    : "enchantment." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_(m_44704_());
        name.m_130940_(m_6589_() ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || m_6586_() != 1) {
            name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        }
        return name;
    }
}
