/*
 * Wraps one name or lore line as edit-box text plus style toggles and remembers the component it
 * came from. of() fills the text with &-codes from TextCodes.toCodes, or with plain text when that
 * returns null, and copies the style flags. toComponent returns the original unchanged until
 * edited is set. After that it builds the line from the text over baseStyle(). In this class only
 * blank() and resetStyle() set edited.
 */
package com.belrozo.itemeditor.client;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * One editable line (name or lore): free text with optional per-line styling (color, bold, italic,
 * underline, strikethrough, obfuscated). Untouched lines round-trip verbatim; edited lines are rebuilt
 * from the text. Text with {@code &} colour codes is built into a styled component via {@link TextCodes}.
 */
public final class TextLine {

    /** The edit-box contents — {@code &} codes preserved, case untouched. */
    public String text;
    // Style — kept as separate toggles and composed into a Style in baseStyle().
    @Nullable public Integer color;
    public boolean bold, italic, underlined, strikethrough, obfuscated;
    /** {@link TextCodes#toCodes} couldn't render this line faithfully — shown as plain text. */
    public final boolean complex;
    public boolean edited;
    /**
     * Null for blank lines, so keepsOriginal is then false and toComponent always rebuilds from
     * the text.
     */
    @Nullable private final Component original;

    private TextLine(@Nullable Component original, boolean complex) {
        this.original = original;
        this.complex = complex;
        this.text = "";
    }

    public static TextLine of(@Nullable Component c) {
        if (c == null) return blankUnedited();
        String codes = TextCodes.toCodes(c);
        Style st = c.m_7383_();
        TextLine line = new TextLine(c, codes == null);
        // The text box shows &-codes when fully expressible, otherwise the plain text.
        line.text = codes != null ? codes : c.getString();
        // Stored as a raw RGB integer, or null when the style has no colour.
        line.color = st.m_131135_() != null ? st.m_131135_().m_131265_() : null;
        line.bold = st.m_131154_();
        // Italic unless the style explicitly turns it off.
        line.italic = st.m_131146_(Style.f_131099_.m_131155_(true)).m_131161_();
        line.underlined = st.m_131171_();
        line.strikethrough = st.m_131168_();
        line.obfuscated = st.m_131176_();
        return line;
    }

    private static TextLine blankUnedited() {
        TextLine line = new TextLine(null, false);
        // A blank line starts non-italic, unlike of(), which treats an unset italic as true.
        line.italic = false;
        return line;
    }

    public static TextLine blank() {
        TextLine line = blankUnedited();
        // Unlike blankUnedited, this line starts out marked edited.
        line.edited = true;
        return line;
    }

    public boolean isBlank() {
        // A line that is untouched and has an original is never blank, even when its text is
        // empty, so an unedited name keeps its component.
        return (edited || original == null) && text.isEmpty();
    }

    /** True when this untouched line should round-trip to the original component verbatim. */
    public boolean keepsOriginal() {
        return !edited && original != null;
    }

    /** The line's base style from its color and decoration toggles. */
    public Style baseStyle() {
        // Italic is always written explicitly, whether true or false, because it is passed
        // straight from the toggle.
        Style s = Style.f_131099_.m_131155_(italic);
        if (color != null) s = s.m_131148_(TextColor.m_131266_(color));
        if (bold) s = s.m_131136_(true);
        if (underlined) s = s.m_131162_(true);
        if (strikethrough) s = s.m_178522_(true);
        if (obfuscated) s = s.m_178524_(true);
        return s;
    }

    /** For the preview and apply path: original verbatim if untouched, else {@code &}-codes over the base style. */
    public Component toComponent() {
        if (keepsOriginal()) return original;
        return TextCodes.build(text, baseStyle());
    }

    /** Strip all styling from this line and mark it edited. */
    public void resetStyle() {
        color = null;
        // Italic is cleared as well, so the rebuilt line is explicitly non-italic.
        bold = italic = underlined = strikethrough = obfuscated = false;
        edited = true;
    }
}
