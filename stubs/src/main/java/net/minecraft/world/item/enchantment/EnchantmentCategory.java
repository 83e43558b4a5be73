/* Stand-in for Minecraft's EnchantmentCategory: which items an enchantment is made for. */
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

public enum EnchantmentCategory {
    ARMOR,
    ARMOR_FEET,
    ARMOR_CHEST,
    WEAPON,
    DIGGER,
    TRIDENT,
    BREAKABLE,
    BOW,
    WEARABLE,
    CROSSBOW,
    VANISHABLE;

    public boolean m_7454_(Item item) {
        return switch (this) {
            case ARMOR -> item instanceof ArmorItem;
            case ARMOR_FEET -> item instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.FEET;
            case ARMOR_CHEST -> item instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.CHEST;
            case WEAPON -> item instanceof SwordItem;
            case DIGGER -> item instanceof DiggerItem;
            case TRIDENT -> item instanceof TridentItem;
            // Vanilla's VANISHABLE also takes any item or block marked Vanishable; here it is only
            // the BREAKABLE test.
            case BREAKABLE, VANISHABLE -> item.m_41465_();
            case BOW -> item instanceof BowItem;
            case WEARABLE -> item instanceof Equipable;
            case CROSSBOW -> item instanceof CrossbowItem;
        };
    }
}
