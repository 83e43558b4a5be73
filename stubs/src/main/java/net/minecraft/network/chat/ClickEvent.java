/* Stand-in for Minecraft's ClickEvent: a text's click action and value, kept so styled JSON round-trips. */
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Objects;

import javax.annotation.Nullable;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    JsonElement serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("action", action.name().toLowerCase(Locale.ROOT));
        json.addProperty("value", value);
        return json;
    }

    /** Null when the action is unknown or a field is missing, as vanilla drops such events. */
    @Nullable
    static ClickEvent deserialize(JsonElement e) {
        if (!e.isJsonObject()) return null;
        JsonObject json = e.getAsJsonObject();
        if (!json.has("action") || !json.has("value")) return null;
        for (Action a : Action.values()) {
            if (a.name().equalsIgnoreCase(json.get("action").getAsString()))
                return new ClickEvent(a, json.get("value").getAsString());
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent c && c.action == action && Objects.equals(c.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    public enum Action {
        OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD
    }
}
