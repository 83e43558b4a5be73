/* Stand-in for Minecraft's MinecraftServer: the integrated server's level, data packs, commands and players. */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Level overworld = new Level(false);
    private final ResourceManager resources = new ResourceManager();
    private final Commands commands = new Commands();
    private final List<ServerPlayer> players = new ArrayList<>();

    /** overworld */
    public Level m_129783_() {
        return overworld;
    }

    /** getResourceManager */
    public ResourceManager m_177941_() {
        return resources;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** Stand-in for getPlayerList().getPlayers(): the connected players. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }
}
