/* Stand-in for Forge's ItemAttributeModifierEvent: listeners may change a stack's modifiers for one slot. */
package net.minecraftforge.event;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/**
 * This stub can only add or clear modifiers, while Forge's event also has removeModifier,
 * removeAttribute and getOriginalModifiers.
 */
public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final EquipmentSlot slotType;
    private final Multimap<Attribute, AttributeModifier> originalModifiers;
    private Multimap<Attribute, AttributeModifier> unmodifiableModifiers;
    private Multimap<Attribute, AttributeModifier> modifiableModifiers;

    public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlot slotType, Multimap<Attribute, AttributeModifier> modifiers) {
        this.stack = stack;
        this.slotType = slotType;
        this.originalModifiers = modifiers;
        this.unmodifiableModifiers = Multimaps.unmodifiableMultimap(modifiers);
    }

    /** The modifiers as listeners have left them (read-only view). */
    public Multimap<Attribute, AttributeModifier> getModifiers() {
        return unmodifiableModifiers;
    }

    private Multimap<Attribute, AttributeModifier> modifiable() {
        if (modifiableModifiers == null) {
            modifiableModifiers = LinkedHashMultimap.create(originalModifiers);
            unmodifiableModifiers = Multimaps.unmodifiableMultimap(modifiableModifiers);
        }
        return modifiableModifiers;
    }

    public boolean addModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiable().put(attribute, modifier);
    }

    public void clearModifiers() {
        modifiable().clear();
    }

    public EquipmentSlot getSlotType() {
        return slotType;
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
