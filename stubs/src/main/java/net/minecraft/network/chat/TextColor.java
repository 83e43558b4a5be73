/* Stand-in for Minecraft's TextColor: an RGB colour, named when it is one of the sixteen legacy colours. */
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private static final Map<ChatFormatting, TextColor> LEGACY = new HashMap<>();
    private static final Map<String, TextColor> NAMED = new HashMap<>();
    private final int value;
    @Nullable
    private final String name;

    static {
        for (ChatFormatting f : ChatFormatting.values()) {
            if (!f.m_126664_()) continue;
            TextColor c = new TextColor(f.m_126665_(), f.m_126666_());
            LEGACY.put(f, c);
            NAMED.put(c.name, c);
        }
    }

    private TextColor(int value, @Nullable String name) {
        this.value = value;
        this.name = name;
    }

    /** fromLegacyFormat: null for formats and reset. */
    @Nullable
    public static TextColor m_131270_(ChatFormatting format) {
        return LEGACY.get(format);
    }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb, null);
    }

    /** parseColor: "#RRGGBB" or a legacy colour name; null when neither. */
    @Nullable
    public static TextColor m_131268_(String s) {
        if (!s.startsWith("#")) return NAMED.get(s);
        try {
            return m_131266_(Integer.parseInt(s.substring(1), 16));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** getValue */
    public int m_131265_() {
        return value;
    }

    /** serialize: the name, or "#RRGGBB". */
    public String m_131274_() {
        return name != null ? name : String.format("#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor c && c.value == value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return m_131274_();
    }
}
