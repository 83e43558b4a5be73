/*
 * Converts between &-code strings and styled chat components in both directions. build scans the
 * string and gathers plain characters into a run. Each time a code changes the current style, it
 * flushes that run as a literal child of a root carrying the base style. toCodes goes the other
 * way: it accepts only a literal (or empty) root with flat literal children and writes each
 * child's style as codes before its escaped text. isCode decides what counts as a code for
 * detection, parsing and escaping alike, which keeps the three consistent.
 */
package com.belrozo.itemeditor.client;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.LiteralContents;

/**
 * Bukkit-style colour codes — {@code &} plus a colour/format character ({@code &0}–{@code &f},
 * {@code &l}, {@code &o}, …) and hex as {@code &#RRGGBB} — so names/lore are typeable rather than
 * picked per-character. {@code &&} is a literal {@code &}. Converts between the editable code string
 * and a styled {@link Component}.
 */
public final class TextCodes {

    private TextCodes() {}

    public static boolean hasCodes(String s) {
        // The loop stops one character short of the end, so a trailing lone & is never a code.
        for (int i = 0; i + 1 < s.length(); i++) if (s.charAt(i) == '&' && isCode(s, i + 1)) return true;
        return false;
    }

    private static boolean isCode(String s, int i) {
        char n = Character.toLowerCase(s.charAt(i));
        if (n == '&') return true;
        // A hex code needs six hex digits after the #, so "&#FF00" at the end of a string is not a
        // code.
        if (n == '#') return hex(s, i + 1) != null;
        return ChatFormatting.m_126645_(n) != null;
    }

    private static @Nullable Integer hex(String s, int start) {
        if (start + 6 > s.length()) return null;
        try {
            return Integer.parseInt(s.substring(start, start + 6), 16);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Build a styled component from the edit string; text with no codes stays one component. */
    public static MutableComponent build(String s, Style base) {
        // Text without codes becomes one literal carrying base.
        if (!hasCodes(s)) return Component.m_237113_(s).m_130948_(base);
        // Runs become children of this root, which alone carries base. cur starts from
        // Style.f_131099_.
        MutableComponent root = Component.m_237113_("").m_130948_(base);
        StringBuilder run = new StringBuilder();
        Style cur = Style.f_131099_;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&' && i + 1 < s.length() && isCode(s, i + 1)) {
                char n = Character.toLowerCase(s.charAt(i + 1));
                // "&&" adds one literal & and skips the second character.
                if (n == '&') {
                    run.append('&');
                    i++;
                    continue;
                }
                // Pending text is flushed under the old style before the style changes.
                flush(root, run, cur);
                if (n == '#') {
                    // A hex code replaces the whole current style with just that colour. Adding 7
                    // plus the loop's increment skips &, # and six digits, so "&#FF0000ab" resumes
                    // at 'a'.
                    cur = Style.f_131099_.m_131148_(TextColor.m_131266_(hex(s, i + 2)));
                    i += 7;
                } else {
                    ChatFormatting f = ChatFormatting.m_126645_(n);
                    // For codes where m_126664_ is true, the style restarts from Style.f_131099_
                    // and earlier formats are dropped. Other codes are layered onto cur.
                    if (f == ChatFormatting.RESET) cur = Style.f_131099_;
                    else if (f.m_126664_()) cur = Style.f_131099_.m_131140_(f);
                    else cur = cur.m_131157_(f);
                    i++;
                }
            } else {
                run.append(c);
            }
        }
        // Emits any text left after the last code.
        flush(root, run, cur);
        return root;
    }

    private static void flush(MutableComponent root, StringBuilder run, Style style) {
        if (run.length() == 0) return;
        root.m_7220_(Component.m_237113_(run.toString()).m_130948_(style));
        run.setLength(0);
    }

    /**
     * Render {@code c} to an editable code string. Returns {@code null} when it can't round-trip losslessly
     * (non-literal contents, nested siblings, click/hover events, insertion, font).
     */
    public static @Nullable String toCodes(Component c) {
        // The JSON reader turns build's "" root into Component.empty(), which reads back as "".
        String rootText = c.m_214077_() instanceof LiteralContents lit ? lit.f_237368_()
                : c.m_214077_() == ComponentContents.f_237124_ ? "" : null;
        if (rootText == null || !simple(c.m_7383_())) return null;
        StringBuilder sb = new StringBuilder(escape(rootText));
        for (Component s : c.m_7360_()) {
            // Each child must be literal, have no children of its own and pass simple, or the
            // whole line is null. The root's own style is never written as codes, only the
            // children's. A text that ends with a lone & has it doubled, so it doesn't join
            // this child's first code into an escaped pair.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&') sb.append('&');
            if (s.m_214077_() instanceof LiteralContents sl && s.m_7360_().isEmpty() && simple(s.m_7383_())) {
                sb.append(codesFor(s.m_7383_())).append(escape(sl.f_237368_()));
            } else {
                return null;
            }
        }
        return sb.toString();
    }

    private static boolean simple(Style st) {
        return st.m_131182_() == null && st.m_131186_() == null && st.m_131189_() == null
                && Style.f_131100_.equals(st.m_131192_());
    }

    private static String codesFor(Style st) {
        StringBuilder sb = new StringBuilder();
        TextColor tc = st.m_131135_();
        // A child with no colour starts with &r.
        if (tc == null) sb.append("&r");
        else {
            ChatFormatting named = null;
            for (ChatFormatting f : ChatFormatting.values())
                if (f.m_126664_() && f.m_126665_() != null && f.m_126665_() == tc.m_131265_()) named = f;
            // With no single-character match, the colour is written as six hex digits, so 0x1A2B3C
            // gives &#1A2B3C. Format codes come after the colour so build applies them after it.
            sb.append(named != null ? "&" + named.m_178510_() : String.format("&#%06X", tc.m_131265_()));
        }
        if (st.m_131154_()) sb.append("&l");
        if (st.m_131161_()) sb.append("&o");
        if (st.m_131171_()) sb.append("&n");
        if (st.m_131168_()) sb.append("&m");
        if (st.m_131176_()) sb.append("&k");
        return sb.toString();
    }

    /** Double literal {@code &} that start a valid code so they don't parse on the next build. */
    private static String escape(String s) {
        // "a&lb" becomes "a&&lb", which build turns back into the text "a&lb". An & that starts no
        // code is left single.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(c);
            if (c == '&' && i + 1 < s.length() && isCode(s, i + 1)) sb.append('&');
        }
        return sb.toString();
    }
}
