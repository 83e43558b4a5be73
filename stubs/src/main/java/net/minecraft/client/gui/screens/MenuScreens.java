/* Stand-in for Minecraft's MenuScreens: the screen factory registered for each menu type, and the
   client side of opening a menu. */
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {}

    /** register */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.put(type, factory) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    /** Stand-in for MenuScreens.create: builds the client menu, makes it the player's open menu and
        opens its screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void create(MenuType<?> type, Minecraft mc, int containerId, Component title) {
        ScreenConstructor factory = SCREENS.get(type);
        if (factory == null) {
            System.out.println("[client] no screen registered for menu type " + type);
            return;
        }
        Inventory inventory = mc.f_91074_.m_150109_();
        AbstractContainerMenu menu = type.m_39985_(containerId, inventory);
        mc.f_91074_.f_36096_ = menu;
        mc.m_91152_(factory.m_96214_(menu, inventory, title));
    }

    /** ScreenConstructor: builds a screen for a menu. */
    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        /** create */
        U m_96214_(M menu, Inventory inventory, Component title);
    }
}
