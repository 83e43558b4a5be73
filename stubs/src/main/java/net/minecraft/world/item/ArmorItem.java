/* Stand-in for Minecraft's ArmorItem: armor, toughness and knockback resistance in its own slot. */
package net.minecraft.world.item;

import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Vanilla's ArmorItem also has defense, toughness, repair and enchantability getters and swaps
 * armor on right-click; this stub has none of them.
 */
public class ArmorItem extends Item implements Equipable {
    private final Type type;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    /**
     * Vanilla's constructor also registers a dispenser behaviour that puts the armor on; this stub
     * registers none.
     */
    public ArmorItem(ArmorMaterials material, Type type, Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.type = type;
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22284_, new AttributeModifier(type.uuid, "Armor modifier", material.m_7366_(type), AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22285_, new AttributeModifier(type.uuid, "Armor toughness", material.m_6651_(), AttributeModifier.Operation.ADDITION));
        if (material.m_6649_() > 0) {
            builder.put(Attributes.f_22278_, new AttributeModifier(type.uuid, "Armor knockback resistance", material.m_6649_(), AttributeModifier.Operation.ADDITION));
        }
        defaultModifiers = builder.build();
    }

    @Override
    public EquipmentSlot m_40402_() {
        return type.slot;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == type.slot ? defaultModifiers : super.m_7167_(slot);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, 11, "2AD3F246-FEE1-4E67-B886-69FD380BB150"),
        CHESTPLATE(EquipmentSlot.CHEST, 16, "9F3D476D-C118-4544-8365-64846904B48E"),
        LEGGINGS(EquipmentSlot.LEGS, 15, "D8499B04-0E66-4726-AB29-64469D734E0D"),
        BOOTS(EquipmentSlot.FEET, 13, "845DB27C-C624-495F-8C9F-6020A9A58B6B");

        final EquipmentSlot slot;
        final int durabilityFactor;
        /** Vanilla's ARMOR_MODIFIER_UUID_PER_TYPE entry. */
        final UUID uuid;

        Type(EquipmentSlot slot, int durabilityFactor, String uuid) {
            this.slot = slot;
            this.durabilityFactor = durabilityFactor;
            this.uuid = UUID.fromString(uuid);
        }
    }
}
