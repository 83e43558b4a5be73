/* Stand-in for Minecraft's Style: an immutable text style whose unset fields inherit from the parent. */
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null, null, null, null);
    /** DEFAULT_FONT */
    public static final ResourceLocation f_131100_ = new ResourceLocation("minecraft", "default");
    @Nullable final TextColor color;
    @Nullable final Boolean bold, italic, underlined, strikethrough, obfuscated;
    @Nullable final ClickEvent clickEvent;
    @Nullable final HoverEvent hoverEvent;
    @Nullable final String insertion;
    @Nullable final ResourceLocation font;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
            @Nullable Boolean strikethrough, @Nullable Boolean obfuscated, @Nullable ClickEvent clickEvent,
            @Nullable HoverEvent hoverEvent, @Nullable String insertion, @Nullable ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
        this.font = font;
    }

    private static Style of(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic,
            @Nullable Boolean underlined, @Nullable Boolean strikethrough, @Nullable Boolean obfuscated,
            @Nullable ClickEvent clickEvent, @Nullable HoverEvent hoverEvent, @Nullable String insertion,
            @Nullable ResourceLocation font) {
        Style s = new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
        return s.equals(f_131099_) ? f_131099_ : s;
    }

    /** getColor */
    @Nullable
    public TextColor m_131135_() {
        return color;
    }

    /** isBold */
    public boolean m_131154_() {
        return bold == Boolean.TRUE;
    }

    /** isItalic */
    public boolean m_131161_() {
        return italic == Boolean.TRUE;
    }

    /** isStrikethrough */
    public boolean m_131168_() {
        return strikethrough == Boolean.TRUE;
    }

    /** isUnderlined */
    public boolean m_131171_() {
        return underlined == Boolean.TRUE;
    }

    /** isObfuscated */
    public boolean m_131176_() {
        return obfuscated == Boolean.TRUE;
    }

    /** isEmpty */
    public boolean m_131179_() {
        return this == f_131099_;
    }

    /** getClickEvent */
    @Nullable
    public ClickEvent m_131182_() {
        return clickEvent;
    }

    /** getHoverEvent */
    @Nullable
    public HoverEvent m_131186_() {
        return hoverEvent;
    }

    /** getInsertion */
    @Nullable
    public String m_131189_() {
        return insertion;
    }

    /** getFont: the default font when none is set. */
    public ResourceLocation m_131192_() {
        return font != null ? font : f_131100_;
    }

    /** withColor(TextColor) */
    public Style m_131148_(@Nullable TextColor c) {
        return of(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    /** withColor(ChatFormatting) */
    public Style m_131140_(@Nullable ChatFormatting f) {
        return m_131148_(f != null ? TextColor.m_131270_(f) : null);
    }

    /** withColor(int rgb) */
    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    /** withBold */
    public Style m_131136_(@Nullable Boolean b) {
        return of(color, b, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    /** withItalic */
    public Style m_131155_(@Nullable Boolean b) {
        return of(color, bold, b, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    /** withUnderlined */
    public Style m_131162_(@Nullable Boolean b) {
        return of(color, bold, italic, b, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    /** withStrikethrough */
    public Style m_178522_(@Nullable Boolean b) {
        return of(color, bold, italic, underlined, b, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    /** withObfuscated */
    public Style m_178524_(@Nullable Boolean b) {
        return of(color, bold, italic, underlined, strikethrough, b, clickEvent, hoverEvent, insertion, font);
    }

    /** applyFormat: a decoration turns on, a colour replaces the colour, RESET clears everything. */
    public Style m_131157_(ChatFormatting f) {
        return m_131152_(f);
    }

    /** applyFormats */
    public Style m_131152_(ChatFormatting... formats) {
        TextColor c = color;
        Boolean b = bold, i = italic, u = underlined, s = strikethrough, o = obfuscated;
        for (ChatFormatting f : formats) {
            switch (f) {
                case OBFUSCATED -> o = true;
                case BOLD -> b = true;
                case STRIKETHROUGH -> s = true;
                case UNDERLINE -> u = true;
                case ITALIC -> i = true;
                case RESET -> {
                    return f_131099_;
                }
                default -> c = TextColor.m_131270_(f);
            }
        }
        return of(c, b, i, u, s, o, clickEvent, hoverEvent, insertion, font);
    }

    /** applyTo: this style over a parent; fields unset here come from the parent. */
    public Style m_131146_(Style parent) {
        if (this == f_131099_) return parent;
        if (parent == f_131099_) return this;
        return of(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent,
                insertion != null ? insertion : parent.insertion, font != null ? font : parent.font);
    }

    /** Writes the set fields into a component's JSON object, in vanilla's order and names. */
    void serialize(JsonObject json) {
        if (bold != null) json.addProperty("bold", bold);
        if (italic != null) json.addProperty("italic", italic);
        if (underlined != null) json.addProperty("underlined", underlined);
        if (strikethrough != null) json.addProperty("strikethrough", strikethrough);
        if (obfuscated != null) json.addProperty("obfuscated", obfuscated);
        if (color != null) json.addProperty("color", color.m_131274_());
        if (insertion != null) json.add("insertion", new com.google.gson.JsonPrimitive(insertion));
        if (clickEvent != null) json.add("clickEvent", clickEvent.serialize());
        if (hoverEvent != null) json.add("hoverEvent", hoverEvent.serialize());
        if (font != null) json.addProperty("font", font.toString());
    }

    /** Reads a style from a component's JSON object; unknown colours are dropped as in vanilla. */
    static Style deserialize(JsonObject json) {
        TextColor color = json.has("color") ? TextColor.m_131268_(json.get("color").getAsString()) : null;
        ResourceLocation font = null;
        if (json.has("font")) {
            font = ResourceLocation.m_135820_(json.get("font").getAsString());
            if (font == null) throw new JsonParseException("Invalid font name: " + json.get("font"));
        }
        return of(color, flag(json, "bold"), flag(json, "italic"), flag(json, "underlined"),
                flag(json, "strikethrough"), flag(json, "obfuscated"),
                json.has("clickEvent") ? ClickEvent.deserialize(json.get("clickEvent")) : null,
                json.has("hoverEvent") ? HoverEvent.deserialize(json.get("hoverEvent")) : null,
                json.has("insertion") ? json.get("insertion").getAsString() : null, font);
    }

    @Nullable
    private static Boolean flag(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null ? null : e.getAsBoolean();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent)
                && Objects.equals(insertion, s.insertion) && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    /**
     * Prints only the set fields, as the JSON that serialize writes, so a bold style shows as
     * Style{"bold":true}; Minecraft's Style instead names every field, with null for the unset
     * ones.
     */
    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        serialize(json);
        return "Style" + json;
    }
}
