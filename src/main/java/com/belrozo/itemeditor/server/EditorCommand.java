/*
 * Registers the /itemeditor command tree, with permission level 2 set on the root so every
 * subcommand inherits it. The bare command and "hand" both call open and differ only in the hand
 * flag passed to EditorService. "reload" re-reads the rule file, broadcasts the result to all
 * clients and reports how many rules were loaded.
 */
package com.belrozo.itemeditor.server;

import com.belrozo.itemeditor.net.Network;
import com.belrozo.itemeditor.net.RulesSyncPacket;
import com.belrozo.itemeditor.rules.RuleStore;
import com.belrozo.itemeditor.rules.Rules;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * Operator commands: {@code /itemeditor}, {@code /itemeditor hand}, and
 * {@code /itemeditor reload}.
 */
public final class EditorCommand {

    private EditorCommand() {}

    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("itemeditor")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> open(ctx, false))
                .then(Commands.m_82127_("hand").executes(ctx -> open(ctx, true)))
                .then(Commands.m_82127_("reload").executes(ctx -> {
                    RuleStore.load();
                    // The packet is sent after load, so clients get exactly the newly installed
                    // server list, which is empty if the file could not be read.
                    Network.toAll(new RulesSyncPacket(Rules.server()));
                    ctx.getSource().m_288197_(
                            () -> Component.m_237113_("Reloaded " + Rules.server().size() + " item-type rules."), true);
                    return 1;
                })));
    }

    private static int open(CommandContext<CommandSourceStack> ctx, boolean hand) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        EditorService.open(player, hand);
        return 1;
    }
}
