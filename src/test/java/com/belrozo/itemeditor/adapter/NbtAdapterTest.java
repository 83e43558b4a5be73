/*
 * Round-trips items through NbtAdapter: read turns a stack into an EditedItem of modifier rows,
 * enchant rows and display and flag fields, and write applies an EditedItem onto a base stack and
 * returns the result. The tests pin down when default modifiers stay implicit and that each field
 * comes back after write then read.
 */
package com.belrozo.itemeditor.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.data.EditedItem;
import com.belrozo.itemeditor.data.EnchantRow;
import com.belrozo.itemeditor.data.ModifierRow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class NbtAdapterTest extends HostSession {
    private static final NbtAdapter NBT = NbtAdapter.INSTANCE;

    @Test
    void plainSwordReadsItsDefaultsAndWritesNoExplicitList() {
        ItemStack sword = new ItemStack(Items.f_42383_);
        EditedItem e = NBT.read(sword);
        // A plain sword carries no explicit modifier list, so its two rows come from the item's
        // defaults and are marked fromDefaults.
        assertEquals(2, e.modifiers().size());
        ModifierRow dmg = e.modifiers().get(0);
        assertEquals("minecraft:generic.attack_damage", dmg.attribute.toString());
        assertEquals(5.0, dmg.amount);
        assertTrue(dmg.fromDefaults);
        assertNull(e.name());
        assertNull(e.customModelData());
        // Unedited default rows are not written out, so the tag holds only Damage:0.
        assertEquals("{Damage:0}", NBT.write(e, sword).m_41783_().toString());
        // Editing one amount writes the whole list, with the sword's own UUIDs.
        dmg.amount = 7;
        ItemStack out = NBT.write(e, sword);
        assertEquals(2, out.m_41783_().m_128437_(NbtAdapter.TAG, 10).size());
        // Even once the list is explicit on the stack, read still marks the first row as
        // fromDefaults.
        assertTrue(NBT.read(out).modifiers().get(0).fromDefaults);
    }

    @Test
    void everyFieldSurvivesWriteThenRead() {
        ItemStack sword = new ItemStack(Items.f_42383_);
        List<ModifierRow> mods = new ArrayList<>(NBT.read(sword).modifiers());
        // Only max is changed on the second row, so its amount must come back as the default -2.4
        // while max survives as -1.0.
        mods.get(1).max = -1.0;
        // The name is compared as JSON below, so its red style must survive and not just its text.
        EditedItem in = new EditedItem(mods, List.of(new EnchantRow(new ResourceLocation("minecraft:smite"), 3)),
                Component.m_237113_("N").m_130940_(net.minecraft.ChatFormatting.RED), List.of(Component.m_237113_("L")),
                true, 0, 5, 3, 2, List.of("h"), true, null, null);
        EditedItem back = NBT.read(NBT.write(in, sword));
        assertEquals(-2.4, back.modifiers().get(1).amount, 1e-6);
        assertEquals(-1.0, back.modifiers().get(1).max);
        assertEquals(3, back.enchants().get(0).level);
        assertEquals(Component.Serializer.m_130703_(in.name()), Component.Serializer.m_130703_(back.name()));
        assertEquals("L", back.lore().get(0).getString());
        assertTrue(back.unbreakable() && back.loreTop());
        assertEquals(5, back.customModelData());
        assertEquals(3, back.repairCost());
        assertEquals(2, back.hideFlags());
        assertEquals(List.of("h"), back.hiddenLines());

        // Writing the same EditedItem onto the book stack puts the enchantments under
        // StoredEnchantments instead of Enchantments, and read takes them back from there.
        ItemStack book = NBT.write(in, new ItemStack(Items.f_42690_));
        assertTrue(book.m_41783_().m_128441_("StoredEnchantments"));
        assertFalse(book.m_41783_().m_128441_("Enchantments"));
        assertEquals(3, NBT.read(book).enchants().get(0).level);
    }
}
