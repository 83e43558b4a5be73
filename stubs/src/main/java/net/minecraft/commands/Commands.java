/* Stand-in for Minecraft's Commands: the server's dispatcher and how a typed command is run and reported. */
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Unlike vanilla, no Forge command event fires here, and a failed command's context carries no
 * click event that suggests the command.
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** performPrefixedCommand: runs a command (a leading slash is dropped); errors go to the source in red. */
    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                MutableComponent context = Component.m_237119_().m_130940_(ChatFormatting.GRAY);
                if (cursor > CommandSyntaxException.CONTEXT_AMOUNT) {
                    context.m_7220_(Component.m_237113_("..."));
                }
                context.m_7220_(Component.m_237113_(e.getInput().substring(Math.max(0, cursor - CommandSyntaxException.CONTEXT_AMOUNT), cursor)));
                if (cursor < e.getInput().length()) {
                    context.m_7220_(Component.m_237113_(e.getInput().substring(cursor))
                            .m_130940_(ChatFormatting.RED).m_130940_(ChatFormatting.UNDERLINE));
                }
                // Vanilla prints this marker from the translation key command.context.here; this
                // stub always prints this fixed English text.
                context.m_7220_(Component.m_237113_("<--[HERE]").m_130940_(ChatFormatting.RED).m_130940_(ChatFormatting.ITALIC));
                source.m_81352_(context);
            }
        } catch (RuntimeException e) {
            LogUtils.getLogger().error("Command exception: /{}", input, e);
            // Vanilla sends the translatable command.failed message and adds a hover that shows
            // the exception message; this stub sends fixed text with no hover.
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
