/* Stand-in for Minecraft's I18n: client-side translation through Language, formatted with String.format. */
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {
    }

    /** get: the translation (the key when there is none), formatted with the arguments. */
    public static String m_118938_(String key, Object... args) {
        String s = Language.m_128107_().m_6834_(key);
        try {
            return String.format(s, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + s;
        }
    }

    /** exists */
    public static boolean m_118936_(String key) {
        return Language.m_128107_().m_6722_(key);
    }
}
