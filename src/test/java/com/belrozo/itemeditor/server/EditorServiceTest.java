/*
 * Checks EditorService.apply on one edit full of bad values, and checks roll. The config limits
 * amounts and enchant levels and blacklists an attribute. apply clamps values, refuses rows it
 * cannot accept with one reason each, gives a duplicate UUID a new value, drops an over-long name
 * and repeated or blank hidden lines, and reports counts in chat. roll turns ranged rows into
 * fixed amounts once, and apply with an empty editor slot only asks for an item.
 */
package com.belrozo.itemeditor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.data.EditedItem;
import com.belrozo.itemeditor.data.EnchantRow;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Op;
import com.belrozo.itemeditor.data.SlotKind;
import com.belrozo.itemeditor.menu.EditorMenu;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class EditorServiceTest extends HostSession {
    /**
     * Rows use MAINHAND and an empty name; a non-null max makes the row a range.
     */
    private static ModifierRow row(String attr, double amount, Double max, UUID uuid) {
        ModifierRow r = new ModifierRow(new ResourceLocation(attr), amount, Op.ADD, SlotKind.MAINHAND, uuid, "", false);
        r.max = max;
        return r;
    }

    private EditorMenu openWithSword() {
        play("/itemeditor hand");
        // Output is cleared so that later assertions see only what apply prints.
        clearOutput();
        return menu();
    }

    @Test
    void applyClampsRefusesAndRenamesDuplicates() {
        config("max_amount = 100.0\nmax_enchant_level = 10\nattribute_blacklist = [\"minecraft:generic.max_health\"]");
        EditorMenu menu = openWithSword();
        UUID same = UUID.randomUUID();
        // Both armor rows share one UUID. The last three rows hit the blacklist, an unknown id and
        // a NaN amount.
        List<ModifierRow> mods = new java.util.ArrayList<>(List.of(
                row("minecraft:generic.armor", -250, null, same),
                row("minecraft:generic.armor", 150, 200.0, same),
                row("minecraft:generic.max_health", 2, null, UUID.randomUUID()),
                row("minecraft:no_such", 2, null, UUID.randomUUID()),
                row("minecraft:generic.luck", Double.NaN, null, UUID.randomUUID())));
        List<EnchantRow> ench = List.of(new EnchantRow(new ResourceLocation("minecraft:sharpness"), 15),
                new EnchantRow(new ResourceLocation("minecraft:sharpness"), 1),
                new EnchantRow(new ResourceLocation("minecraft:smite"), 0));
        // The 300-character name is over the 256 limit. The edit also sends damage 400, repair
        // cost -3, and hidden lines with a duplicate and a blank.
        EditedItem edit = new EditedItem(mods, new java.util.ArrayList<>(ench), Component.m_237113_("x".repeat(300)),
                List.of(), false, 400, null, -3, 0, List.of("a", "a", " "), false, null, null);

        EditorService.apply(player(), edit);

        CompoundTag tag = menu.getEditorItem().m_41783_();
        ListTag list = tag.m_128437_("AttributeModifiers", 10);
        // Only the two armor rows survive; the other three rows are refused.
        assertEquals(2, list.size());
        // -250 and 150 are clamped to the max_amount of 100, in either direction.
        assertEquals(-100.0, list.m_128728_(0).m_128459_("Amount"));
        assertEquals(100.0, list.m_128728_(1).m_128459_("Amount"));
        // The row's empty name is written as itemeditor.
        assertEquals("itemeditor", list.m_128728_(1).m_128461_("Name"));
        // After apply, the two rows no longer share a UUID.
        assertNotEquals(list.m_128728_(0).m_128342_("UUID"), list.m_128728_(1).m_128342_("UUID"));
        // Sharpness 15 is clamped to the max_enchant_level of 10, the second sharpness row is
        // refused, and smite 0 is raised to 1.
        assertEquals("[{id:\"minecraft:sharpness\",lvl:10s},{id:\"minecraft:smite\",lvl:1s}]",
                tag.m_128423_("Enchantments").toString());
        // Damage 400 is clamped to 249, one below the iron sword's durability of 250.
        assertEquals(249, tag.m_128451_("Damage"));
        // The over-long name is refused and the lore is empty, so no display tag is written.
        assertNull(tag.m_128423_("display"));
        // The duplicate "a" and the blank " " are both dropped.
        assertEquals("[\"a\"]", tag.m_128469_("itemeditor").m_128423_("HiddenLines").toString());
        String out = output();
        assertTrue(out.contains("[chat] 5 amount(s) were clamped"), out);
        // Only five of the seven refusal reasons are asserted below.
        assertTrue(out.contains("[chat] 7 change(s) were refused:"), out);
        assertTrue(out.contains(" - Attribute minecraft:generic.max_health is blacklisted in the config"), out);
        assertTrue(out.contains(" - Attribute minecraft:no_such is not registered"), out);
        assertTrue(out.contains(" - Attribute minecraft:generic.luck has an amount that is not a number"), out);
        assertTrue(out.contains(" - Enchantment minecraft:sharpness is unknown or listed twice"), out);
        assertTrue(out.contains(" - Name is longer than 256 characters"), out);
    }

    @Test
    void rollsDrawInsideTheRangeOnceAndEmptySlotIsRefused() {
        List<ModifierRow> rows = List.of(row("minecraft:generic.armor", 2, 6.0, UUID.randomUUID()),
                row("minecraft:generic.armor", 1.23456, null, UUID.randomUUID()));
        // The lambda makes every draw return 0.25, so the rolled amount is fixed.
        RandomSource quarter = () -> 0.25;
        // roll returns how many rows it rolled, and only the first row has a max. That row's
        // amount becomes 2 + 0.25 × (6 − 2) = 3.0.
        assertEquals(1, EditorService.roll(rows, quarter));
        assertEquals(3.0, rows.get(0).amount);
        // max is cleared after rolling, so a second roll leaves the row alone and returns 0.
        assertNull(rows.get(0).max);
        // A fixed amount is not rounded.
        assertEquals(1.23456, rows.get(1).amount);
        assertEquals(0, EditorService.roll(rows, quarter));

        EditorMenu menu = openWithSword();
        // The editor slot is emptied before apply, so apply has no item to work on.
        menu.setEditorItem(ItemStack.f_41583_);
        EditorService.apply(player(), EditedItem.empty());
        assertTrue(output().contains("[chat] Put an item in the editor slot first."), output());
        assertTrue(menu.getEditorItem().m_41619_());
    }
}
