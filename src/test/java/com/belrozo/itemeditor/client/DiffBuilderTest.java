/*
 * Checks the change list DiffBuilder builds between two stacks: one line per changed attribute,
 * enchantment, display or flag field, in a fixed order, plus the results for a change to
 * durability only, an identical copy and an empty stack.
 */
package com.belrozo.itemeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belrozo.itemeditor.HostSession;

import java.util.List;

import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class DiffBuilderTest extends HostSession {
    private static List<String> diff(ItemStack before, ItemStack after) {
        return DiffBuilder.build(before, after).stream().map(Component::getString).toList();
    }

    @Test
    void eachChangeGetsOneLine() throws Exception {
        ItemStack before = new ItemStack(Items.f_42383_);
        before.m_41751_(TagParser.m_129359_("{Damage:50,Enchantments:[{id:\"minecraft:smite\",lvl:2s}],HideFlags:1}"));
        ItemStack after = new ItemStack(Items.f_42383_);
        after.m_41751_(TagParser.m_129359_("{Damage:10,Enchantments:[{id:\"minecraft:smite\",lvl:1s},"
                + "{id:\"minecraft:sharpness\",lvl:11s}],HideFlags:2,Unbreakable:1b,CustomModelData:5,RepairCost:3,"
                + "display:{Name:'{\"text\":\"Fire\"}',Lore:['\"l\"']},itemeditor:{LoreTop:1b,HiddenLines:[\"x\"]},"
                + "AttributeModifiers:[{AttributeName:\"minecraft:generic.armor\",Name:\"a\",Amount:2.0d,Operation:0,"
                + "UUID:[I;1,2,3,4]},{AttributeName:\"minecraft:generic.armor\",Name:\"b\",Amount:0.5d,Operation:2,"
                + "UUID:[I;1,2,3,5],Slot:\"head\"}]}"));
        // The explicit list replaces the sword's defaults, so both default rows go to none. The
        // unslotted armor row counts for every slot, so the head line joins its +2 with the
        // head-only row (0.5, operation 2, shown as ×1.5). HideFlags 1 → 2 reads as Show:
        // Enchantments and Hide: Modifiers.
        assertEquals(List.of("[Main] Attack Damage: +5 → none", "[Main] Attack Speed: -2.4 → none",
                "[Main/Off/Chest/Legs/Feet] Armor: none → +2", "[Head] Armor: none → +2 ×1.5",
                "Smite II → I", "+ Sharpness 11", "Name: Iron Sword → Fire", "Lore changed (0 → 1 lines)",
                "Unbreakable: no → yes", "Model data: none → 5", "Repair cost: 0 → 3",
                "Lore position: top", "Hidden lines: 0 → 1", "Show: Enchantments", "Hide: Modifiers"),
                diff(before, after));
        // Damage 50 → 10 on a 250-durability sword reads as remaining durability: 250 − 50 = 200 →
        // 250 − 10 = 240.
        assertEquals(List.of("Durability: 200 → 240"), diff(before, damaged(before, 10)));
        assertEquals(List.of("No changes."), diff(before, before.m_41777_()));
        // Against the empty stack the list is empty, not the "No changes." line an equal copy
        // gets.
        assertEquals(List.of(), diff(before, ItemStack.f_41583_));
    }

    private static ItemStack damaged(ItemStack s, int damage) {
        ItemStack c = s.m_41777_();
        c.m_41721_(damage);
        return c;
    }
}
