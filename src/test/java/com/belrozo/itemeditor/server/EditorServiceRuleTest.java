/*
 * Checks saving item-type rules from the editor. A rule made through the screen is written to
 * rules.json, shown in the client tooltip and applied on the server side. EditorService.rule
 * ignores blank targets and null rules and drops blacklisted rows. An additive rule left with no
 * rows is removed, while a replace rule is kept with an empty row list. Ranged rows are stored at
 * their midpoint, and a full list or a player without permission changes nothing.
 */
package com.belrozo.itemeditor.server;

import static com.belrozo.itemeditor.rules.RulesTest.mods;
import static com.belrozo.itemeditor.rules.RulesTest.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.data.SlotKind;
import com.belrozo.itemeditor.net.RuleActionPacket;
import com.belrozo.itemeditor.net.RuleActionPacket.Action;
import com.belrozo.itemeditor.rules.Rules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.util.thread.EffectiveSide;

import org.junit.jupiter.api.Test;

class EditorServiceRuleTest extends HostSession {
    private static final String SWORD = "minecraft:iron_sword";

    @Test
    void aNewRuleFromThePickerReachesEveryIronSwordOnBothSides() throws Exception {
        // +Add, Armor, amount 3, Rules…, "+ New rule: minecraft:iron_sword"
        play("/itemeditor hand", "click 226 205", "click 220 127", "click 300 147", "press backspace", "type 3",
                "click 370 205", "click 250 107", "press esc", "/itemeditor", "screen 117 297");
        assertTrue(output().contains("Saved the item-type rule for minecraft:iron_sword."), output());
        assertTrue(Files.readString(Path.of("config/itemeditor/rules.json")).contains("minecraft:generic.armor"));
        // The tooltip dump at 117,297 must show the sword's name followed by +3 Armor, so the
        // client received the new rule.
        assertTrue(output().matches("(?s).*tooltip @117,297: Iron Sword.*\\+3 Armor.*"), output());
        // mods reads the current side's list, so the side is switched to read the server list.
        // finally restores the client side for later tests.
        EffectiveSide.set(LogicalSide.SERVER);
        try {
            assertTrue(mods(new ItemStack(Items.f_42383_), EquipmentSlot.MAINHAND).contains("generic.armor=3.0"));
        } finally {
            EffectiveSide.set(LogicalSide.CLIENT);
        }
    }

    @Test
    void saveGuardsAndRowsThatDoNotSurvive() {
        Rule armor = new Rule(SWORD, true, false, List.of(row("generic.armor", 3, SlotKind.ANY)));
        // A blank target and a null rule are both ignored, and nothing is stored.
        EditorService.rule(player(), new RuleActionPacket(Action.SAVE, " ", armor));
        EditorService.rule(player(), new RuleActionPacket(Action.SAVE, SWORD, null));
        assertEquals(List.of(), Rules.server());

        EditorService.rule(player(), new RuleActionPacket(Action.SAVE, SWORD, armor));
        config("attribute_blacklist = [\"minecraft:generic.armor\"]");
        // Saving again after armor is blacklisted leaves the additive rule with no rows, so the
        // rule is removed rather than kept empty.
        EditorService.rule(player(), new RuleActionPacket(Action.SAVE, SWORD, armor));
        assertEquals(List.of(), Rules.server());
        assertTrue(output().contains("[chat] The rule for minecraft:iron_sword had no rows left, so it was removed. "
                + "Attribute minecraft:generic.armor is blacklisted in the config"), output());

        // a replace rule is kept without rows; a roll is stored at its middle
        ModifierRow roll = row("generic.attack_damage", 2, SlotKind.MAINHAND);
        roll.max = 6.0;
        // The blacklisted armor row is dropped, and the ranged row is kept.
        EditorService.rule(player(), new RuleActionPacket(Action.SAVE, SWORD,
                new Rule(SWORD, true, true, List.of(armor.modifiers().get(0), roll))));
        ModifierRow stored = Rules.server().get(0).modifiers().get(0);
        // The range from 2 to 6 is stored at its middle, (2 + 6) / 2 = 4.0, and max is cleared,
        // leaving a single row.
        assertEquals(List.of(1, 4.0, true), List.of(Rules.server().get(0).modifiers().size(), stored.amount, stored.max == null));
        EditorService.rule(player(), new RuleActionPacket(Action.SAVE, SWORD, new Rule(SWORD, true, true, List.of(armor.modifiers().get(0)))));
        // A replace rule whose rows were all dropped is still kept, with an empty row list.
        assertTrue(Rules.server().get(0).modifiers().isEmpty());

        // Fills the server list with 512 copies of the same rule.
        Rules.setServer(Collections.nCopies(512, Rules.server().get(0)));
        clearOutput();
        EditorService.rule(player(), new RuleActionPacket(Action.SAVE, "minecraft:bow", new Rule("minecraft:bow", true, false, List.of(roll))));
        join(0, true);
        EditorService.rule(player(), new RuleActionPacket(Action.DELETE, SWORD, null));
        // Neither the bow save at 512 rules nor the delete after join(0, true) changed the list.
        assertEquals(512, Rules.server().size());
        // Output was cleared before the bow save, so the missing Saved message shows that save was
        // refused.
        assertFalse(output().contains("Saved the item-type rule"), output());
    }
}
