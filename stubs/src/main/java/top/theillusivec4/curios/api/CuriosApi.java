/* Stand-in for Curios' CuriosApi: the attribute modifiers a stack gives in one Curios slot. */
package top.theillusivec4.curios.api;

import java.util.UUID;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

/**
 * Builds the modifiers only from the stack's CurioAttributeModifiers tag and the event; unlike
 * Curios, it never asks an item's curio capability for default modifiers.
 */
public final class CuriosApi {
    private CuriosApi() {}

    /**
     * The CurioAttributeModifiers entries whose Slot is this slot (vanilla items have no curio
     * modifiers of their own), then CurioAttributeModifierEvent; returns what listeners left.
     */
    public static Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> map = LinkedHashMultimap.create();
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128425_("CurioAttributeModifiers", 9)) {
            ListTag list = tag.m_128437_("CurioAttributeModifiers", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                if (!entry.m_128461_("Slot").equals(slotContext.identifier())) continue;
                ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("AttributeName"));
                Attribute attribute = id == null ? null : ForgeRegistries.ATTRIBUTES.getValue(id);
                AttributeModifier m = attribute == null ? null : AttributeModifier.m_22212_(entry);
                if (m != null) map.put(attribute, m);
            }
        }
        CurioAttributeModifierEvent event = new CurioAttributeModifierEvent(stack, slotContext, uuid, map);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }
}
