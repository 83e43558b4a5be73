/* Stand-in for Minecraft's TranslatableContents: a language key with arguments, resolved through Language on each visit. */
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** getKey */
    public String m_237508_() {
        return key;
    }

    /** getFallback */
    @Nullable
    public String m_264577_() {
        return fallback;
    }

    /** getArgs */
    public Object[] m_237523_() {
        return args;
    }

    /** The translated template split into text and argument parts; the whole string when it is malformed. */
    private List<FormattedText> decompose() {
        // The template is looked up and split again on every visit. Minecraft keeps the split
        // parts and redoes them only when the current Language instance changes.
        String s = Language.m_128107_().m_118919_(key, fallback != null ? fallback : key);
        List<FormattedText> parts = new ArrayList<>();
        try {
            Matcher m = FORMAT_PATTERN.matcher(s);
            int next = 0, j = 0;
            while (m.find(j)) {
                if (m.start() > j) parts.add(text(s.substring(j, m.start())));
                String kind = m.group(2);
                String spec = s.substring(m.start(), m.end());
                if ("%".equals(kind) && "%%".equals(spec)) {
                    parts.add(FormattedText.m_130775_("%"));
                } else {
                    if (!"s".equals(kind)) throw new IllegalArgumentException("Unsupported format: '" + spec + "'");
                    int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    if (index < 0 || index >= args.length) throw new IllegalArgumentException("Invalid index " + index);
                    Object arg = args[index];
                    parts.add(arg instanceof Component c ? c : FormattedText.m_130775_(String.valueOf(arg)));
                }
                j = m.end();
            }
            if (j < s.length()) parts.add(text(s.substring(j)));
        } catch (IllegalArgumentException e) {
            return List.of(FormattedText.m_130775_(s));
        }
        return parts;
    }

    private static FormattedText text(String s) {
        if (s.indexOf('%') != -1) throw new IllegalArgumentException("Stray % in " + s);
        return FormattedText.m_130775_(s);
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.m_5651_(consumer);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.m_7451_(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key)
                && java.util.Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
