/* Stand-in for Forge's RegisterKeyMappingsEvent: key mappings registered here go to the host's list. */
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> sink;

    public RegisterKeyMappingsEvent(List<KeyMapping> sink) {
        this.sink = sink;
    }

    public void register(KeyMapping key) {
        sink.add(key);
    }
}
