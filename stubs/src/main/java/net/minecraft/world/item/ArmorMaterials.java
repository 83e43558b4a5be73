/* Stand-in for Minecraft's ArmorMaterials: vanilla durability, defense and toughness. */
package net.minecraft.world.item;

/**
 * Only iron and diamond exist here, with no enchantability, equip sound, repair ingredient or
 * name, which vanilla's materials carry.
 */
public enum ArmorMaterials {
    IRON(15, new int[]{2, 6, 5, 2}, 0.0F, 0.0F),
    DIAMOND(33, new int[]{3, 8, 6, 3}, 2.0F, 0.0F);

    private final int durabilityMultiplier;
    /** Defense by ArmorItem.Type ordinal: helmet, chestplate, leggings, boots. */
    private final int[] defense;
    private final float toughness;
    private final float knockbackResistance;

    ArmorMaterials(int durabilityMultiplier, int[] defense, float toughness, float knockbackResistance) {
        this.durabilityMultiplier = durabilityMultiplier;
        this.defense = defense;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
    }

    public int m_266425_(ArmorItem.Type type) {
        return type.durabilityFactor * durabilityMultiplier;
    }

    public int m_7366_(ArmorItem.Type type) {
        return defense[type.ordinal()];
    }

    public float m_6651_() {
        return toughness;
    }

    public float m_6649_() {
        return knockbackResistance;
    }
}
