/*
 * Checks Exporter's give, kubejs, loot and snbt formats, once through the export picker on the
 * screen, which copies to the clipboard, and once by direct calls on a stack of sticks. A random
 * roll exports at its midpoint, except in loot, which keeps it as a uniform range.
 */
package com.belrozo.itemeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ExporterTest extends HostSession {

    /**
     * Opens the export list and picks the entry at the given index, rows 10 pixels apart from 105,
     * then returns the text the export left on the clipboard.
     */
    private String exportFromScreen(int row) {
        play("click 498 241", "click 230 " + (105 + 10 * row), "screen");
        return client().f_91068_.m_90876_();
    }

    @Test
    void eachFormatGoesToTheClipboardWithRollsAtTheirMiddle() throws Exception {
        play("/itemeditor hand", "click 300 111", "press backspace", "type 4~7");
        String give = exportFromScreen(0);
        assertTrue(output().contains("[clipboard] /give @p minecraft:iron_sword{"), output());
        assertTrue(output().contains("Copied. Random rolls are fixed at their"), output());
        String kubejs = exportFromScreen(1);
        // The 4~7 roll is exported at its middle, (4 + 7) / 2 = 5.5.
        assertTrue(kubejs.startsWith("Item.of('minecraft:iron_sword', '{AttributeModifiers:[{Amount:5.5d,"), kubejs);
        JsonObject loot = JsonParser.parseString(exportFromScreen(2)).getAsJsonObject();
        JsonObject roll = loot.getAsJsonArray("functions").get(1).getAsJsonObject();
        assertEquals("minecraft:set_attributes", roll.get("function").getAsString());
        assertEquals("{\"type\":\"minecraft:uniform\",\"min\":4.0,\"max\":7.0}",
                roll.getAsJsonArray("modifiers").get(0).getAsJsonObject().get("amount").toString());
        // The full SNBT keeps the Rolls store under itemeditor; once that is removed it must equal
        // the give command's tag, so give leaves the store out.
        CompoundTag full = TagParser.m_129359_(exportFromScreen(3)).m_128469_("tag");
        assertTrue(full.m_128469_("itemeditor").m_128441_("Rolls"));
        full.m_128473_("itemeditor");
        CompoundTag giveTag = TagParser.m_129359_(give.substring(give.indexOf('{')));
        assertEquals(full, giveTag);
        assertEquals(5.5, giveTag.m_128437_("AttributeModifiers", 10).m_128728_(0).m_128459_("Amount"));
    }

    @Test
    void countsAndEscaping() {
        ItemStack sticks = player().m_150109_().m_8020_(5);
        // The stack in inventory slot 5 holds 16 sticks and no tag, so each format exports just
        // the item and its count.
        assertEquals("/give @p minecraft:stick 16", Exporter.export("give", sticks));
        assertEquals("Item.of('minecraft:stick', 16)", Exporter.export("kubejs", sticks));
        assertEquals("{\n  \"type\": \"minecraft:item\",\n  \"name\": \"minecraft:stick\",\n  \"functions\": [\n"
                + "    {\n      \"function\": \"minecraft:set_count\",\n      \"count\": 16\n    }\n  ]\n}",
                Exporter.export("loot", sticks));
        ItemStack one = sticks.m_41620_(1);
        one.m_41784_().m_128359_("Note", "it's \\o/");
        // KubeJS wraps the SNBT in single quotes, so the apostrophe gets its own escape and the
        // backslash is escaped once more than in the give command.
        assertEquals("Item.of('minecraft:stick', '{Note:\"it\\'s \\\\\\\\o/\"}')", Exporter.export("kubejs", one));
        assertEquals("/give @p minecraft:stick{Note:\"it's \\\\o/\"}", Exporter.export("give", one));
        // a tag holding only the Rolls store exports as no tag at all
        one.m_41751_(null);
        CompoundTag own = new CompoundTag();
        own.m_128365_("Rolls", new ListTag());
        one.m_41784_().m_128365_("itemeditor", own);
        assertEquals("/give @p minecraft:stick", Exporter.export("give", one));
        assertFalse(Exporter.export("loot", one).contains("set_nbt"));
        // Only the snbt format keeps the Rolls store.
        assertTrue(Exporter.export("snbt", one).contains("Rolls"));
    }
}
