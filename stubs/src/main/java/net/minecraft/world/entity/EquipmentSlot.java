/* Stand-in for Minecraft's EquipmentSlot: hands and armor slots with their vanilla names. */
package net.minecraft.world.entity;

/**
 * Each slot here keeps only its name, while Minecraft's EquipmentSlot also has a slot type and an
 * index.
 */
public enum EquipmentSlot {
    MAINHAND("mainhand"),
    OFFHAND("offhand"),
    FEET("feet"),
    LEGS("legs"),
    CHEST("chest"),
    HEAD("head");

    private final String name;

    EquipmentSlot(String name) {
        this.name = name;
    }

    public String m_20751_() {
        return name;
    }

    public static EquipmentSlot m_20747_(String name) {
        for (EquipmentSlot slot : values()) {
            if (slot.name.equals(name)) return slot;
        }
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }
}
