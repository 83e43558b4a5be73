/* Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where replies go. */
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    @Nullable
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(@Nullable ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw ERROR_NOT_PLAYER.create();
        }
        return player;
    }

    /** sendSuccess: the reply goes to the source (admins other than the source would get a grey copy) */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        if (player != null) {
            player.m_5661_(text, false);
        } else {
            System.out.println("[server] " + text.getString());
        }
    }

    /** sendFailure: the message in red */
    public void m_81352_(Component message) {
        Component red = Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED);
        if (player != null) {
            player.m_5661_(red, false);
        } else {
            System.out.println("[server] " + red.getString());
        }
    }
}
