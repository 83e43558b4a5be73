/*
 * Checks that item-type rules reach Curios slots through the Curios attribute-modifier query.
 * Rules are set on both sides, and each slot's amounts are read back in order. Replace rules apply
 * first and clear only once, rows with an empty curio name apply in every slot, and disabled rules
 * add nothing. An item with its own CurioAttributeModifiers tag keeps only those modifiers.
 */
package com.belrozo.itemeditor.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Op;
import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.data.SlotKind;
import com.belrozo.itemeditor.rules.Rules;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;

@Tag("mods")
class CuriosRulesTest extends HostSession {
    /**
     * This UUID goes into every query and is XORed into each row's UUID, as the assertion below
     * shows.
     */
    private static final UUID SLOT = new UUID(3, 5);

    private static ModifierRow row(String curio, double amount) {
        // The amount becomes the UUID's low half, so each row's UUID is distinct: amount 2 gives
        // new UUID(1, 2).
        ModifierRow r = new ModifierRow(new ResourceLocation("minecraft", "generic.armor"), amount, Op.ADD,
                SlotKind.ANY, new UUID(1, (long) amount), "itemeditor", false);
        r.curio = curio;
        return r;
    }

    private static List<Double> amounts(ItemStack stack, String slot) {
        return CuriosApi.getAttributeModifiers(new SlotContext(slot, null, 0), SLOT, stack).values().stream()
                .map(AttributeModifier::m_22218_).toList();
    }

    @Test
    void rulesReachCuriosSlotsThroughTheEvent() throws Exception {
        List<Rule> rules = List.of(
                new Rule("minecraft:emerald", true, false, List.of(row("necklace", 5))),
                new Rule("minecraft:emerald", true, true, List.of(row("ring", 2), row("", 1))),
                new Rule("minecraft:emerald", true, true, List.of(row("ring", 4))),
                new Rule("minecraft:emerald", false, false, List.of(row("", 9))));
        Rules.setServer(rules);
        // The client side reads only the client list (see RulesTest), so both lists are set and
        // the result holds whichever side the query runs on.
        Rules.setClient(rules);
        ItemStack emerald = new ItemStack(Items.f_42616_);
        // replace rules first, cleared once; "" applies in every slot; disabled rules do nothing
        assertEquals(List.of(2.0, 1.0, 4.0), amounts(emerald, "ring"));
        // In the necklace slot, the replace rule's "" row (1) comes before the additive necklace
        // row (5), even though the additive rule is listed first.
        assertEquals(List.of(1.0, 5.0), amounts(emerald, "necklace"));
        // The first ring modifier comes from the row with amount 2, whose UUID is (1, 2). XOR with
        // SLOT (3, 5) gives UUID(2, 7).
        assertEquals(new UUID(1 ^ 3, 2 ^ 5), CuriosApi.getAttributeModifiers(new SlotContext("ring", null, 0),
                SLOT, emerald).values().iterator().next().m_22209_());
        // an item with its own CurioAttributeModifiers is left alone
        emerald.m_41751_(TagParser.m_129359_("{CurioAttributeModifiers:[{Slot:\"ring\",AttributeName:"
                + "\"minecraft:generic.armor\",Name:\"own\",Amount:7.0d,Operation:0,UUID:[I;0,0,0,7]}]}"));
        // The item's own tag holds one ring modifier of 7, and the rules add nothing beside it.
        assertEquals(List.of(7.0), amounts(emerald, "ring"));
    }
}
