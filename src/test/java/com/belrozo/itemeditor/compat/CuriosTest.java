/*
 * Drives the Mods tab with scripted play input and checks what it writes to the edited item and
 * reports in the output. With the mods present, one pass sets a charm curio row, an epic rarity,
 * two sockets, one affix at 0.5 and a Better Combat preset. It then checks the resulting NBT and
 * the summary lines. Without the mods, every server id list is empty and the tab shows "not
 * installed" labels.
 */
package com.belrozo.itemeditor.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

class CuriosTest extends HostSession {

    /** A curio row, rarity, sockets, an affix and a Better Combat preset, set on the Mods tab and applied. */
    @Test
    @Tag("mods")
    void modsTabWritesCuriosApotheosisAndBetterCombatData() {
        // The client's slot ids come back in alphabetical order.
        assertEquals(List.of("belt", "charm", "necklace", "ring"), Curios.clientSlots());
        play("/itemeditor hand");
        // Each of these clicks moves the row's slot choice one step, and seven steps reach
        // curio:charm.
        for (int i = 0; i < 7; i++) play("click 360 110"); // Main -> ... -> curio:charm
        play("click 355 75", "click 280 130", "click 280 130", "click 350 130", "click 350 130",
                "click 210 205", "click 210 118", "click 300 95", "type bettercombat:claymore",
                "click 290 113", "type 4.5", "click 310 240");
        // The tag is read back from the editor slot once the final click has applied the edit.
        CompoundTag tag = menu().getEditorItem().m_41783_();
        assertEquals("charm", tag.m_128437_("CurioAttributeModifiers", 10).m_128728_(0).m_128461_("Slot"));
        CompoundTag affix = tag.m_128469_("affix_data");
        assertEquals("apotheosis:epic", affix.m_128461_("rarity"));
        // The affix strength is stored as a float, which is why it prints with an f suffix.
        assertEquals("{\"apotheosis:sword/attribute/violent\":0.5f}", affix.m_128469_("affixes").toString());
        assertEquals(2, affix.m_128451_("sockets"));
        assertEquals("{\"parent\":\"bettercombat:claymore\",\"attributes\":{\"attack_range\":4.5}}",
                tag.m_128461_("weapon_attributes"));
        assertTrue(output().contains("Curios: 1 modifier(s) written to CurioAttributeModifiers"), output());
        assertTrue(output().contains("Apotheosis: rarity apotheosis:epic, 1 affix(es), 2 socket(s)"), output());
    }

    /** Without the mods: no ids are sent and the Mods tab shows no controls for them. */
    @Test
    void modsAbsentSendNothingAndShowNoControls() {
        assertEquals(List.of(), Curios.serverSlots(player().f_8924_));
        assertEquals(List.of(), Apotheosis.serverAffixes(player().f_8924_));
        assertEquals(List.of(), Apotheosis.serverRarities(player().f_8924_));
        assertEquals(List.of(), Curios.clientSlots());
        play("/itemeditor hand", "click 355 75", "screen");
        // Two separate labels, at y 111 and y 149, each read "not installed".
        assertTrue(output().contains("text @201,111: not installed"), output());
        assertTrue(output().contains("text @201,149: not installed"), output());
    }
}
