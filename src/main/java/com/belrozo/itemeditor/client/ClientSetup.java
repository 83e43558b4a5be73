/*
 * Connects the client side of the mod to Forge. init must be called with the mod event bus. There
 * it registers the EditorScreen factory for the editor menu and the open key. It also hooks the
 * game event bus for a per-tick key poll, the two tooltip filters and the logout reset. A key
 * press never opens a screen locally; it sends an OpenEditorPacket, so the server decides whether
 * the editor opens.
 */
package com.belrozo.itemeditor.client;

import com.belrozo.itemeditor.menu.ModMenus;
import com.belrozo.itemeditor.net.Network;
import com.belrozo.itemeditor.net.OpenEditorPacket;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only setup: screen registration, keybinds, and tooltip event wiring. */
public final class ClientSetup {

    /** Unbound by default so players pick their own key. */
    public static final KeyMapping OPEN_KEY = new KeyMapping(
            "key.itemeditor.open", KeyConflictContext.IN_GAME, InputConstants.f_84822_, "key.categories.itemeditor");

    private ClientSetup() {
    }

    public static void init(IEventBus modBus) {
        modBus.addListener(ClientSetup::clientSetup);
        modBus.addListener(ClientSetup::registerKeys);
        MinecraftForge.EVENT_BUS.addListener(ClientSetup::clientTick);
        // Lowest priority so other mods have added their tooltip lines before we filter them.
        // Covers both the item tooltip event and the rendered tooltip components.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, ClientTooltipHandler::onItemTooltip);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, ClientTooltipHandler::onGatherComponents);
        // Clear the server's rules on disconnect.
        MinecraftForge.EVENT_BUS.addListener(ClientHooks::onLoggingOut);
    }

    private static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the screen registration on the main thread rather than inside the setup
        // event, which Forge may dispatch in parallel with other mods.
        event.enqueueWork(() -> MenuScreens.m_96206_(
                ModMenus.EDITOR.get(),
                (menu, playerInventory, title) -> new EditorScreen(menu, playerInventory, title)));
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_KEY);
    }

    private static void clientTick(TickEvent.ClientTickEvent event) {
        // Skipping the START phase makes the key poll run once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        while (OPEN_KEY.m_90859_()) {
            // Ask the server to open the editor.
            if (mc.f_91074_ != null && mc.f_91080_ == null) {
                Network.toServer(new OpenEditorPacket());
            }
        }
    }
}
