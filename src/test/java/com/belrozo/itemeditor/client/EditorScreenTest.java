/*
 * Each test opens the editor with /itemeditor, with or without hand, plays its input lines, then
 * checks the output captured from "screen" dumps and chat and the tag of the item in the editor
 * slot. Edits are expected to stay off that tag until Apply.
 */
package com.belrozo.itemeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.junit.jupiter.api.Test;

/**
 * The Attributes, Enchants, Display and Flags tabs, the right column, Revert and the close dialog,
 * played on the screen as the launcher drives it (640x360 layout).
 */
class EditorScreenTest extends HostSession {
    /**
     * Named clicks reused across tests, taken by their names as the Apply button and the amount
     * fields of a new row and of the first row.
     */
    private static final String APPLY = "click 310 240", NEW_AMOUNT = "click 316 146", AMOUNT = "click 316 110";

    /**
     * Reads the tag of the item now in the editor slot, so the asserts see what Apply wrote.
     */
    private CompoundTag tag() {
        return menu().getEditorItem().m_41783_();
    }

    @Test
    void attributesAddArmorWithARolledAmountAndCycledOpAndSlot() {
        // 4~7 in an amount field is a roll range; Apply resolves it to one value inside it, so the
        // amount is range-checked rather than compared.
        play("/itemeditor hand", "click 220 204", "type armor", "press enter", NEW_AMOUNT, "press backspace",
                "type 4~7", "click 330 145", "click 330 145 right", "click 360 145", "click 360 145 right",
                "click 290 204", "screen", APPLY);
        ListTag mods = tag().m_128437_("AttributeModifiers", 10);
        // The armor row follows the sword's two built-in rows, at index 2.
        CompoundTag armor = mods.m_128728_(2);
        assertEquals("minecraft:generic.armor", armor.m_128461_("AttributeName"));
        assertEquals(0, armor.m_128451_("Operation"));
        assertEquals("mainhand", armor.m_128461_("Slot"));
        double v = armor.m_128459_("Amount");
        assertTrue(v >= 4 && v <= 7, "rolled " + v);
        assertTrue(output().contains("All built-in modifiers are already"), output());
        assertTrue(output().contains("[chat] Rolled 1 random value(s)."), output());
    }

    @Test
    void enchantsWarnAndWriteSharpnessAndSmite() {
        play("/itemeditor hand", "click 245 76", "click 220 204", "type sharp", "press enter",
                "click 330 110", "press backspace", "type 7", "press enter", "screen");
        // Level 7 is still written as 7 below, so the screen only flags it as above sharpness's
        // max of 5.
        assertTrue(output().contains("> max 5"), output());
        play("click 220 204", "type smite", "press enter", "screen", APPLY);
        // Sharpness and smite conflict; the screen warns but writes both, in the order they were
        // added.
        assertTrue(output().contains("conflict"), output());
        assertEquals("[{id:\"minecraft:sharpness\",lvl:7s},{id:\"minecraft:smite\",lvl:1s}]",
                tag().m_128423_("Enchantments").toString());
    }

    @Test
    void displayWritesStyledNameAndSwappedLoreOnTop() {
        play("/itemeditor hand", "click 280 76", "click 300 98", "type &cFire &lSword", "press enter",
                "click 210 204", "click 350 116", "type one", "press enter",
                "click 210 204", "click 350 134", "type two", "press enter",
                "click 349 172", "click 253 172", "click 365 134", APPLY, "screen");
        CompoundTag display = tag().m_128469_("display");
        // The red from &c stays in force when &l adds bold, so "Sword" is bold and red; the root
        // turns italic off.
        assertEquals("{\"italic\":false,\"extra\":[{\"color\":\"red\",\"text\":\"Fire \"},"
                + "{\"bold\":true,\"color\":\"red\",\"text\":\"Sword\"}],\"text\":\"\"}", display.m_128461_("Name"));
        // The lore list is stored in swapped order, "two" first, each line keeping its own style.
        assertEquals("['{\"italic\":true,\"color\":\"#FFAA00\",\"text\":\"two\"}',"
                + "'{\"italic\":false,\"text\":\"one\"}']", display.m_128423_("Lore").toString());
        assertTrue(tag().m_128469_("itemeditor").m_128471_("LoreTop"));
        // The applied name reads back as its codes, and the left column draws it.
        assertTrue(output().contains("editbox [225,92 132x14]: \"&cFire &c&lSword\""), output());
        assertTrue(output().contains("text @121,113: Fire Sword"), output());
    }

    @Test
    void flagsKeepDamageUnderUnbreakable() {
        play("/itemeditor hand", "click 315 76", "click 298 116", "press backspace", "press backspace",
                "press backspace", "type 150", "press enter", APPLY);
        // 150 is stored as Damage 100, which matches the sword's 250 durability minus 150.
        assertEquals(100, tag().m_128451_("Damage"));
        play("click 240 96", "click 305 136", "type 5", "press enter", "click 395 136", "type 3", "press enter",
                "click 240 166", "click 340 96", "click 250 129", "press esc", APPLY);
        CompoundTag t = tag();
        // Turning on Unbreakable keeps Damage at 100, and the whole tag is compared, so no other
        // key may appear.
        assertEquals("{CustomModelData:5,Damage:100,HideFlags:1,RepairCost:3,Unbreakable:1b,"
                + "itemeditor:{HiddenLines:[\" 1.6 Attack Speed\"]}}", t.toString());
    }

    @Test
    void aClickOutsideAPickerClosesItAndIsHandledByTheScreen() {
        play("/itemeditor hand", "click 370 205", "click 436 241", "type Foo", "screen");
        assertTrue(output().contains("+ Save as \"Foo\""), output());
        // After escape, the second click lands outside the picker opened just before, so it must
        // both close the picker and switch the screen to its empty enchantment list.
        play("press esc", "click 370 205", "click 245 76", "screen");
        assertTrue(output().contains("No enchantments. Add one."), output());
    }

    @Test
    void rightColumnShowsUnappliedEdits() {
        play("/itemeditor hand", AMOUNT, "press backspace", "type 8", "press enter", "screen",
                "click 470 76", "screen", "click 500 76", "screen");
        String out = output();
        // The right column shows the typed 8 on the item and as a +5 → +8 diff while the tag still
        // has no modifier list.
        assertTrue(out.contains("text @416,125: +8 Attack Damage"), out);
        assertTrue(out.contains("text @416,95: Damage: +5 → +8"), out);
        assertTrue(out.contains("text @416,165: AttributeModifier"), out);
        assertFalse(tag().m_128441_("AttributeModifiers"));
    }

    @Test
    void revertAndTheCloseDialog() {
        // Apply on the bare editor, with no item, must write no chat line or Applied message; then
        // a Revert must throw the 8 away and show 5 again, and escape with an unapplied 9 must
        // raise the discard dialog.
        play("/itemeditor", APPLY, "/itemeditor hand", AMOUNT, "press backspace", "type 8", "click 360 240",
                "screen", AMOUNT, "press backspace", "type 9", "press enter", "press esc", "screen",
                "click 390 167", "screen");
        String out = output();
        assertFalse(out.contains("[chat]") || out.contains("Applied changes"), out);
        assertTrue(out.contains("Changes thrown away.") && out.contains("editbox [282,104 37x14]: \"5\""), out);
        assertTrue(out.contains("Discard unapplied changes?") && out.contains("Keep editing"), out);
        assertTrue(out.contains("editbox [282,104 37x14]: \"9\""), out);
        // Escape brings the dialog back, and this choice closes the screen and drops the 9, so the
        // hand item keeps its untouched tag.
        play("press esc", "click 310 167");
        assertEquals(null, client().f_91080_);
        assertEquals("{Damage:0}", player().m_150109_().m_8020_(0).m_41783_().toString());
        // The remaining choice also closes the screen, but first applies the pending 9 to the
        // item.
        play("/itemeditor hand", AMOUNT, "press backspace", "type 9", "press enter", "press esc", "click 220 167");
        assertEquals(null, client().f_91080_);
        assertEquals("9.0d", player().m_150109_().m_8020_(0).m_41783_().m_128437_("AttributeModifiers", 10)
                .m_128728_(0).m_128423_("Amount").toString());
    }
}
