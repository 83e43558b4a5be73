/*
 * Checks that the server validates Apotheosis and Curios edits against what it has. Unknown
 * rarities, affixes and Curios slots are refused with a reason, and strengths and socket counts
 * are clamped. With Apotheosis absent, no affix_data is written. apply reads the current editor
 * item, appends extra modifier rows, and applies it again with the given ApothEdit, returning the
 * resulting tag.
 */
package com.belrozo.itemeditor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.adapter.NbtAdapter;
import com.belrozo.itemeditor.data.ApothEdit;
import com.belrozo.itemeditor.data.ApothEdit.AffixRow;
import com.belrozo.itemeditor.data.EditedItem;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Op;
import com.belrozo.itemeditor.data.SlotKind;
import com.belrozo.itemeditor.menu.EditorMenu;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

class EditorServiceApothTest extends HostSession {

    private static CompoundTag apply(ApothEdit apoth, ModifierRow... extra) {
        EditorMenu menu = menu();
        // Starting from the item's current state sends every other field back unchanged, so only
        // the ApothEdit and the extra rows differ.
        EditedItem e = NbtAdapter.INSTANCE.read(menu.getEditorItem());
        e.modifiers().addAll(List.of(extra));
        EditorService.apply(player(), new EditedItem(e.modifiers(), e.enchants(), e.name(), e.lore(), e.unbreakable(),
                e.damage(), e.customModelData(), e.repairCost(), e.hideFlags(), e.hiddenLines(), e.loreTop(),
                e.weaponAttributes(), apoth));
        return menu.getEditorItem().m_41783_();
    }

    @Test
    @Tag("mods")
    void apotheosisIdsAreCheckedAgainstTheServer() throws Exception {
        play("/itemeditor hand");
        // The item is seeded with a rarity and an affix that the server does not list, to show
        // that values already on the item are kept.
        menu().getEditorItem().m_41784_().m_128365_("affix_data",
                TagParser.m_129359_("{rarity:\"apotheosis:ancient\",affixes:{\"apotheosis:gone\":0.3f}}"));
        String violent = "apotheosis:sword/attribute/violent";
        // Four of the five affix rows are faulty: a duplicate, an unknown id, a NaN strength, and
        // a strength of 1.7, which is above the cap.
        CompoundTag ad = apply(new ApothEdit("apotheosis:bogus", List.of(new AffixRow("apotheosis:gone", 0.3f),
                new AffixRow(violent, 1.7f), new AffixRow(violent, 0.2f), new AffixRow("apotheosis:missing", 0.5f),
                new AffixRow("apotheosis:durable", Float.NaN)), 20, false)).m_128469_("affix_data");
        // The bogus rarity is refused, and the existing ancient rarity stays.
        assertEquals("apotheosis:ancient", ad.m_128461_("rarity"));
        // gone is kept because it was already on the item. violent is clamped from 1.7 to 1.0 and
        // its second row is refused. missing and durable are dropped.
        assertEquals("{\"apotheosis:gone\":0.3f,\"" + violent + "\":1.0f}", ad.m_128469_("affixes").toString());
        // The 20 requested sockets are clamped to 16.
        assertEquals(16, ad.m_128451_("sockets"));
        for (String s : List.of("Rarity apotheosis:bogus is not one of the server's rarities",
                "Affix apotheosis:missing was not found", "Affix " + violent + " is listed twice",
                "Affix apotheosis:durable is listed twice or has no valid strength")) {
            assertTrue(output().contains(s), s);
        }
        clearOutput();
        // Sending the item's existing rarity back produces no rarity message, even though the
        // server does not list that rarity.
        apply(new ApothEdit("apotheosis:ancient", List.of(), 0, false));
        assertFalse(output().contains("Rarity"), output());
    }

    @Test
    @Tag("mods")
    void curioRowForASlotTheServerLacksIsRefused() {
        play("/itemeditor hand");
        ModifierRow back = new ModifierRow(new ResourceLocation("minecraft", "generic.armor"), 1,
                Op.ADD, SlotKind.ANY, UUID.randomUUID(),
                ModifierRow.DEFAULT_NAME, false);
        back.curio = "back";
        // back is not among the server's slots, so no CurioAttributeModifiers list is written at
        // all.
        assertFalse(apply(null, back).m_128441_("CurioAttributeModifiers"));
        assertTrue(output().contains("Curios slot \"back\" is not defined on this server"), output());
    }

    @Test
    void apotheosisAbsentIsRefused() {
        play("/itemeditor hand");
        // This test expects Apotheosis to be absent, so the whole edit is refused and no
        // affix_data appears.
        assertFalse(apply(new ApothEdit("apotheosis:epic", List.of(), 1, false)).m_128441_("affix_data"));
        assertTrue(output().contains("Apotheosis is not installed on the server"), output());
    }
}
