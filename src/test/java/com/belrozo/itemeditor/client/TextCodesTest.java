/*
 * Checks TextCodes both ways: build turns &-coded text into styled components on a base style, and
 * toCodes turns a component back into codes, giving null for components it cannot write as codes.
 */
package com.belrozo.itemeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.junit.jupiter.api.Test;

class TextCodesTest {
    private static String json(Component c) {
        return Component.Serializer.m_130703_(c);
    }

    @Test
    void codesBuildStyledRunsAndComeBackThroughJson() {
        Component c = TextCodes.build("&cFire &lSword", Style.f_131099_.m_131155_(false));
        assertEquals("{\"italic\":false,\"extra\":[{\"color\":\"red\",\"text\":\"Fire \"},"
                + "{\"bold\":true,\"color\":\"red\",\"text\":\"Sword\"}],\"text\":\"\"}", json(c));
        // Reading back repeats &c before &l because each run carries its full style.
        assertEquals("&cFire &c&lSword", TextCodes.toCodes(c));
        // As stored on the item: the JSON reader gives the empty root back as Component.empty().
        assertEquals("&cFire &c&lSword", TextCodes.toCodes(Component.Serializer.m_130701_(json(c))));

        assertEquals("{\"extra\":[{\"color\":\"#1A2B3C\",\"text\":\"a\"},{\"text\":\"b\"}],\"text\":\"\"}",
                json(TextCodes.build("&#1A2B3Ca&rb", Style.f_131099_)));
        assertEquals("&#1A2B3Ca&rb", TextCodes.toCodes(TextCodes.build("&#1A2B3Ca&rb", Style.f_131099_)));
    }

    @Test
    void ampersandsAndPlainTextStayText() {
        // && yields a literal &, and an unknown code such as &z stays as text.
        assertEquals("a&lb &z", TextCodes.build("a&&lb &z", Style.f_131099_).getString());
        assertEquals("a&&lb &z", TextCodes.toCodes(Component.m_237113_("a&lb &z")));
        assertEquals("{\"text\":\"plain\"}", json(TextCodes.build("plain", Style.f_131099_)));
        assertNull(TextCodes.toCodes(Component.m_237115_("item.minecraft.stick")));
        assertNull(TextCodes.toCodes(Component.Serializer.m_130701_(
                "{\"text\":\"x\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"u\"}}")));
        // A component nested two levels deep gives null, as do the translatable and clickable ones
        // above.
        assertNull(TextCodes.toCodes(Component.m_237113_("a").m_7220_(Component.m_237113_("b").m_7220_(Component.m_237113_("c")))));
    }
}
