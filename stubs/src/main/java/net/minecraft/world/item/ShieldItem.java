/* Stand-in for Minecraft's ShieldItem: equipped in the off hand. */
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ShieldItem extends Item implements Equipable {
    public ShieldItem(Properties properties) {
        super(properties);
    }

    @Override
    public EquipmentSlot m_40402_() {
        return EquipmentSlot.OFFHAND;
    }
}
