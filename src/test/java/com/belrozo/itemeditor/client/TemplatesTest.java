/*
 * Covers templates end to end: saving the hand item from the picker into files under
 * config/itemeditor/templates, listing them through ClientTemplates, giving and deleting them,
 * using one on another item, and refusing bad saves. A saved roll range resolves to one fixed
 * value each time a template is given or used.
 */
package com.belrozo.itemeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.net.TemplateActionPacket;
import com.belrozo.itemeditor.server.EditorService;

import java.io.File;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class TemplatesTest extends HostSession {
    private static final File DIR = new File("config/itemeditor/templates");

    /** Hand sword with attack damage 4~7, saved as a template named {@code name} from the picker. */
    private void saveRolledSword(String name) {
        play("/itemeditor hand", "click 300 111", "press backspace", "type 4~7",
                "click 437 241", "click 250 93", "type " + name, "click 230 109");
    }

    /** The 4~7 attack damage row came out as one fixed value, with no roll left to store. */
    private static void assertRolled(ItemStack s) {
        CompoundTag m = s.m_41783_().m_128437_("AttributeModifiers", 10).m_128728_(0);
        assertEquals("minecraft:generic.attack_damage", m.m_128461_("AttributeName"));
        double d = m.m_128459_("Amount");
        assertTrue(d >= 4 && d <= 7, "rolled " + d);
        assertFalse(s.m_41783_().m_128469_("itemeditor").m_128441_("Rolls"));
    }

    @Test
    void saveListGiveAndDeleteFromThePicker() {
        saveRolledSword("Fire Sword");
        assertTrue(output().contains("[actionbar] Saved template Fire Sword."), output());
        assertEquals(1, Objects.requireNonNull(DIR.list()).length);
        assertEquals("Fire Sword", ClientTemplates.entries().get(0).name());
        // shift-click: a rolled copy into the inventory (slot 0, emptied by "hand")
        play("click 230 109 shift");
        assertRolled(player().m_150109_().m_8020_(0));
        // right-click asks, Delete removes the file
        play("click 230 109 right", "click 285 167");
        assertTrue(output().contains("Deleted template Fire Sword."), output());
        assertEquals(0, DIR.list().length);
        assertTrue(ClientTemplates.entries().isEmpty());
    }

    @Test
    void useLoadsOntoAnotherItemOrIsPlacedIntoAnEmptySlot() {
        // The slot 1 item gets damage 500 so the test can show that using a template keeps the
        // target's damage.
        player().m_150109_().m_8020_(1).m_41721_(500);
        saveRolledSword("Fire Sword");
        // swap the iron sword for the damaged diamond sword, then use the template on it
        play("click 150 96 shift", "click 138 300 shift", "click 437 241", "click 230 109", "screen");
        assertTrue(output().contains("Loaded \"Fire Sword\"."), output());
        // Using a template only loads it into the editor; the tag changes on Apply.
        assertFalse(menu().getEditorItem().m_41783_().m_128441_("AttributeModifiers"), "not applied yet");
        play("click 316 241"); // Apply
        ItemStack kept = menu().getEditorItem();
        assertEquals("diamond_sword", kept.m_41720_().toString());
        // The result stays a diamond sword with its damage of 500, while the template's rolled
        // attack-damage row is added.
        assertEquals(500, kept.m_41773_());
        assertRolled(kept);
        // empty slot: the server places a copy
        play("click 150 96 shift", "click 437 241", "click 230 109");
        // On an empty slot the placed copy is the template's own item, the iron sword, again with
        // a fixed roll.
        assertEquals("iron_sword", menu().getEditorItem().m_41720_().toString());
        assertRolled(menu().getEditorItem());
    }

    @Test
    void badSavesAreRefusedAndWriteNothing() {
        play("/itemeditor", "click 437 241", "click 250 93", "type Empty", "click 230 109", "screen");
        assertTrue(output().contains("Put an item in the editor slot first."), output());
        EditorService.template(player(), TemplateActionPacket.of(TemplateActionPacket.Action.SAVE, "Empty"));
        play("press esc", "select 1", "/itemeditor hand", "click 437 241", "click 250 93",
                "type " + "x".repeat(41), "click 230 109");
        // 41 characters is one over the 40 limit; the name refusal must appear in the output
        // exactly twice.
        assertEquals(2, output().split("A template needs a name of 1 to 40 characters").length - 1, output());
        // None of the refused saves, including the direct server call, may leave a file behind.
        assertFalse(DIR.exists() && DIR.list().length > 0);
    }
}
