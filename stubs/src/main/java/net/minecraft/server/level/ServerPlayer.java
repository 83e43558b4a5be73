/* Stand-in for Minecraft's ServerPlayer: the server's player, with its server, menu ids and command source. */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import standin.Host;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    private int containerCounter;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, GameProfile profile, int opLevel, boolean creative) {
        super(server.m_129783_(), profile, opLevel, creative);
        this.f_8924_ = server;
    }

    /** createCommandSourceStack */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, permissionLevel);
    }

    /** nextContainerCounter: menu ids run 1..100 */
    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** doCloseContainer: the open menu is removed and the inventory menu is current again */
    public void doCloseContainer() {
        f_36096_.m_6877_(this);
        f_36095_.m_38946_();
        m_6915_();
    }

    /** initMenu: the menu sends its slot changes to this player's client, starting with all of them */
    public void initMenu(AbstractContainerMenu menu) {
        menu.setSynchronizer((slot, stack) -> Host.sendSlot(this, menu.f_38840_, slot, stack));
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }
}
