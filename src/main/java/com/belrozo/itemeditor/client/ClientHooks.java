/*
 * Carries server-driven state changes to the client: a rules update is passed to an open
 * EditorScreen, and logging out replaces the client rules with an empty list so rules from one
 * server are not kept for the next.
 */
package com.belrozo.itemeditor.client;

import com.belrozo.itemeditor.rules.Rules;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;

/** Client-side reactions to server state. */
public final class ClientHooks {

    private ClientHooks() {}

    /** Rules arrived from the server; live-refresh the editor if it is open. */
    public static void onRulesChanged() {
        if (Minecraft.m_91087_().f_91080_ instanceof EditorScreen screen) {
            screen.onRulesChanged();
        }
    }

    /** On leaving a world/server, clear the client's rules. */
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Passes an immutable empty list rather than null.
        Rules.setClient(List.of());
    }
}
