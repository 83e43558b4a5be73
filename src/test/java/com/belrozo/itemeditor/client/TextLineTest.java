/*
 * Checks TextLine's round trip between a chat component and its editable fields. A styled lore
 * component is read into text, bold, italic, color and complex fields, and it comes back unchanged
 * while the line is not edited. Once edited is set, the component is rebuilt from the text and its
 * & codes. resetStyle drops the line style, and a translatable component is marked complex.
 */
package com.belrozo.itemeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class TextLineTest {
    /**
     * Turns a component into its JSON text so that rebuilt components can be compared as plain
     * strings.
     */
    private static String json(Component c) {
        return Component.Serializer.m_130703_(c);
    }

    @Test
    void untouchedLinesKeepTheirComponentAndEditedOnesRebuild() {
        Component lore = Component.m_237113_("Old").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        TextLine line = TextLine.of(lore);
        assertEquals("Old", line.text);
        assertTrue(line.bold && line.italic && !line.complex);
        // 0xFFAA00 is the RGB value of the gold formatting color.
        assertEquals(0xFFAA00, line.color);
        // With no edit the very same instance comes back, so untouched lore keeps every detail of
        // its original style.
        assertSame(lore, line.toComponent());

        line.text = "New &cred";
        line.edited = true;
        // The line style sits on an empty root, and &c starts a red child, so "New &cred" splits
        // into "New " and a red "red".
        assertEquals("{\"bold\":true,\"italic\":true,\"color\":\"#FFAA00\",\"extra\":[{\"text\":\"New \"},"
                + "{\"color\":\"red\",\"text\":\"red\"}],\"text\":\"\"}", json(line.toComponent()));
        line.resetStyle();
        // After the reset the only style left on the root is an explicit italic false, and the &
        // code children are unchanged.
        assertEquals("{\"italic\":false,\"extra\":[{\"text\":\"New \"},{\"color\":\"red\",\"text\":\"red\"}],"
                + "\"text\":\"\"}", json(line.toComponent()));

        TextLine tr = TextLine.of(Component.m_237115_("item.minecraft.stick"));
        assertTrue(tr.complex);
    }
}
