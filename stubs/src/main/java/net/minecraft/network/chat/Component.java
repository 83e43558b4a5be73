/* Stand-in for Minecraft's Component: styled chat text with siblings, plus vanilla's JSON text format (Serializer). */
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.mojang.brigadier.Message;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message, FormattedText {
    /** getStyle */
    Style m_7383_();

    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    /** The text with translations resolved through Language (see I18n). */
    @Override
    default String getString() {
        return FormattedText.super.getString();
    }

    /** copy: same contents, style and siblings (the sibling list is new). */
    default MutableComponent m_6881_() {
        return new MutableComponent(m_214077_(), new ArrayList<>(m_7360_()), m_7383_());
    }

    @Override
    default <T> Optional<T> m_5651_(FormattedText.ContentConsumer<T> consumer) {
        Optional<T> r = m_214077_().visit(consumer);
        if (r.isPresent()) return r;
        for (Component c : m_7360_()) {
            r = c.m_5651_(consumer);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    default <T> Optional<T> m_7451_(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
        Style style = m_7383_().m_131146_(parent);
        Optional<T> r = m_214077_().visit(consumer, style);
        if (r.isPresent()) return r;
        for (Component c : m_7360_()) {
            r = c.m_7451_(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.m_237204_(new LiteralContents(text));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.m_237204_(new TranslatableContents(key, null, new Object[0]));
    }

    /** translatable with arguments (components, or any value shown by String.valueOf) */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.m_237204_(new TranslatableContents(key, null, args));
    }

    /** empty */
    static MutableComponent m_237119_() {
        return MutableComponent.m_237204_(ComponentContents.f_237124_);
    }

    /** Vanilla's JSON text format: text/translate/with, style keys, extra. */
    class Serializer {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

        private Serializer() {
        }

        /** fromJson: strict JSON; null for blank input or a JSON null. */
        @Nullable
        public static MutableComponent m_130701_(String json) {
            if (json.isBlank()) return null;
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(false);
            JsonElement e;
            try {
                e = GSON.getAdapter(JsonElement.class).read(reader);
            } catch (IOException ex) {
                throw new JsonParseException(ex);
            }
            return e == null || e.isJsonNull() ? null : deserialize(e);
        }

        /** toJson */
        public static String m_130703_(Component c) {
            return GSON.toJson(serialize(c));
        }

        private static JsonElement serialize(Component c) {
            JsonObject json = new JsonObject();
            if (!c.m_7383_().m_131179_()) c.m_7383_().serialize(json);
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component s : c.m_7360_()) extra.add(serialize(s));
                json.add("extra", extra);
            }
            ComponentContents contents = c.m_214077_();
            if (contents == ComponentContents.f_237124_) {
                json.addProperty("text", "");
            } else if (contents instanceof LiteralContents lit) {
                json.addProperty("text", lit.f_237368_());
            } else if (contents instanceof TranslatableContents tr) {
                json.addProperty("translate", tr.m_237508_());
                if (tr.m_264577_() != null) json.addProperty("fallback", tr.m_264577_());
                if (tr.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : tr.m_237523_())
                        with.add(arg instanceof Component ac ? serialize(ac) : new JsonPrimitive(String.valueOf(arg)));
                    json.add("with", with);
                }
            } else {
                // Only empty, literal and translatable contents are written here. Vanilla also
                // writes score, selector, keybind and nbt contents, which make this stub throw.
                throw new IllegalArgumentException("Don't know how to serialize " + contents + " as a Component");
            }
            return json;
        }

        private static MutableComponent deserialize(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    MutableComponent c = deserialize(part);
                    if (first == null) first = c;
                    else first.m_7220_(c);
                }
                if (first == null) throw new JsonParseException("Unexpected empty array of components");
                return first;
            }
            if (!e.isJsonObject()) throw new JsonParseException("Don't know how to turn " + e + " into a Component");
            JsonObject json = e.getAsJsonObject();
            MutableComponent c;
            if (json.has("text")) {
                String text = json.get("text").getAsString();
                c = text.isEmpty() ? m_237119_() : m_237113_(text);
            } else if (json.has("translate")) {
                String key = json.get("translate").getAsString();
                String fallback = json.has("fallback") ? json.get("fallback").getAsString() : null;
                Object[] args = new Object[0];
                if (json.has("with")) {
                    JsonArray with = json.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) args[i] = unwrap(deserialize(with.get(i)));
                }
                c = MutableComponent.m_237204_(new TranslatableContents(key, fallback, args));
            } else {
                // An object with a score, selector, keybind or nbt key throws here, although
                // vanilla reads each of those as a component.
                throw new JsonParseException("Don't know how to turn " + e + " into a Component");
            }
            if (json.has("extra")) {
                JsonArray extra = json.getAsJsonArray("extra");
                if (extra.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                for (JsonElement s : extra) c.m_7220_(deserialize(s));
            }
            c.m_6270_(Style.deserialize(json));
            return c;
        }

        /** A plain unstyled literal argument becomes its string, as vanilla stores it. */
        private static Object unwrap(Component c) {
            if (c.m_7383_().m_131179_() && c.m_7360_().isEmpty() && c.m_214077_() instanceof LiteralContents lit)
                return lit.f_237368_();
            return c;
        }
    }
}
