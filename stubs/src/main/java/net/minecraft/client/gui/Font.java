/* Stand-in for Minecraft's Font: every character is 6 pixels wide, lines are 9 high; wraps at spaces. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;

    /** width(String) */
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** width(FormattedCharSequence) */
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(plain(text));
    }

    /** plainSubstrByWidth: the longest start of the text that fits in the width. */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        int cps = text.codePointCount(0, text.length());
        return cps <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** split: wraps styled text into lines no wider than maxWidth, at spaces where possible and at '\n'. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<Integer> cps = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.m_7451_((style, s) -> {
            s.codePoints().forEach(cp -> {
                cps.add(cp);
                styles.add(style);
            });
            return Optional.empty();
        }, Style.f_131099_);
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0, lastSpace = -1, n = cps.size();
        for (int i = 0; i < n; i++) {
            int cp = cps.get(i);
            if (cp == '\n') {
                lines.add(line(cps, styles, start, i));
                start = i + 1;
                lastSpace = -1;
                continue;
            }
            if (cp == ' ' && i - start + 1 > perLine) {
                // A space that would overflow is itself the break.
                lines.add(line(cps, styles, start, i));
                start = i + 1;
                lastSpace = -1;
                continue;
            }
            while (i - start + 1 > perLine) {
                if (lastSpace >= start) {
                    // The space at the break is dropped, as vanilla's splitter does.
                    lines.add(line(cps, styles, start, lastSpace));
                    start = lastSpace + 1;
                    lastSpace = -1;
                } else {
                    lines.add(line(cps, styles, start, i));
                    start = i;
                }
            }
            if (cp == ' ') lastSpace = i;
        }
        if (start < n || lines.isEmpty()) lines.add(line(cps, styles, start, n));
        return lines;
    }

    private static FormattedCharSequence line(List<Integer> cps, List<Style> styles, int from, int to) {
        List<Integer> c = List.copyOf(cps.subList(from, to));
        List<Style> s = List.copyOf(styles.subList(from, to));
        return sink -> {
            for (int k = 0; k < c.size(); k++) {
                if (!sink.m_6411_(k, s.get(k), c.get(k))) return false;
            }
            return true;
        };
    }

    /** Stand-in: the characters of a sequence, without styles. */
    public static String plain(FormattedCharSequence text) {
        StringBuilder sb = new StringBuilder();
        text.m_13731_((pos, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }
}
