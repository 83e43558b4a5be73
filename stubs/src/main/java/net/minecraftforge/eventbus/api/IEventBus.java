/* Stand-in for Forge's IEventBus: listener registration and posting. */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The event type is resolved from the consumer's generic argument, as Forge does. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    /** The event type is given explicitly. */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    /** Runs the listeners of the event's class and its superclasses. */
    void post(Event event);
}
