/* Stand-in for Minecraft's HoverEvent: the hover action name and its JSON contents, kept so styled JSON round-trips. */
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

import javax.annotation.Nullable;

public class HoverEvent {
    private final String action;
    private final JsonElement contents;

    private HoverEvent(String action, JsonElement contents) {
        this.action = action;
        this.contents = contents;
    }

    JsonElement serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("action", action);
        json.add("contents", contents.deepCopy());
        return json;
    }

    /** Accepts vanilla's "contents" and the legacy "value" form; null when neither is there. */
    @Nullable
    static HoverEvent deserialize(JsonElement e) {
        if (!e.isJsonObject()) return null;
        JsonObject json = e.getAsJsonObject();
        JsonElement contents = json.has("contents") ? json.get("contents") : json.get("value");
        if (!json.has("action") || contents == null) return null;
        return new HoverEvent(json.get("action").getAsString(), contents.deepCopy());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HoverEvent h && h.action.equals(action) && h.contents.equals(contents);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, contents);
    }
}
