/* Stand-in for Forge's NetworkHooks: opening a menu on the server and its screen on the player's client. */
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

import standin.Host;

public class NetworkHooks {
    /** openScreen: closes the open menu, builds the new one with a fresh id, and tells the client to open its screen. */
    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        player.doCloseContainer();
        int id = player.nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        Host.sendOpenScreen(player, menu.m_6772_(), id, provider.m_5446_());
        player.f_36096_ = menu;
        player.initMenu(menu);
    }
}
