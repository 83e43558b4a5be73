/*
 * Checks how EditorState keeps modifier rows that come from client-side rules apart from the
 * item's own rows: they show in the editor but stay out of toEdited, and edits to them come back
 * from ruleUpdates as replacement rules.
 */
package com.belrozo.itemeditor.client;

import static com.belrozo.itemeditor.rules.RulesTest.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.data.SlotKind;
import com.belrozo.itemeditor.rules.Rules;

import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class EditorStateTest extends HostSession {

    @Test
    void ruleRowsStayOutOfTheItemAndTheirChangesBecomeRuleUpdates() {
        Rules.setClient(List.of(
                new Rule("minecraft:iron_sword", true, true, List.of(row("generic.armor", 3, SlotKind.MAINHAND))),
                new Rule("#minecraft:swords", false, false, List.of(row("generic.luck", 1, SlotKind.ANY))),
                new Rule("minecraft:bow", true, false, List.of(row("generic.luck", 1, SlotKind.ANY)))));
        ItemStack sword = new ItemStack(Items.f_42383_);
        EditorState state = EditorState.of(sword);
        // Three rows: the sword's two defaults plus the one row of the exact-item rule; neither
        // the tag rule nor the bow rule adds a row.
        assertEquals(3, state.modifiers.size());
        ModifierRow ruleRow = state.modifiers.get(2);
        assertEquals("minecraft:iron_sword", ruleRow.rule);
        assertEquals(2, state.toEdited().modifiers().size());
        assertEquals(List.of(), state.ruleUpdates());

        ruleRow.amount = 5;
        List<Rule> updates = state.ruleUpdates();
        assertEquals(1, updates.size());
        assertTrue(updates.get(0).replace() && updates.get(0).enabled());
        assertEquals(5.0, updates.get(0).modifiers().get(0).amount);
        // The update carries the edited amount of 5 and drops the rule marker from its row.
        assertNull(updates.get(0).modifiers().get(0).rule);

        sword.m_41784_().m_128365_("AttributeModifiers", new ListTag());
        // An explicit modifier list on the stack, even an empty one, leaves no rule snapshot.
        assertTrue(EditorState.of(sword).ruleSnapshot.isEmpty());
    }
}
