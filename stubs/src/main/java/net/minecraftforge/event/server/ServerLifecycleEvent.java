/* Stand-in for Forge's ServerLifecycleEvent: the base of the server lifecycle events. */
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerLifecycleEvent extends Event {
    public ServerLifecycleEvent(MinecraftServer server) {
    }
}
