/* Stand-in for brigadier's CommandDispatcher: a tree of literal nodes, parsed word by word and executed. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';
    // Minecraft's texts for brigadier's dispatcher errors
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));

    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        // Gives the node now in the tree, which is the merged one for a repeated name; brigadier
        // returns the node just built.
        return root.getChild(command.getLiteral());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralCommandNode<S> node = root;
        boolean matched = false;
        int cursor = 0;
        // each literal word is followed by one space or the end of input
        while (cursor < input.length()) {
            int start = matched ? cursor + 1 : cursor;
            int end = input.indexOf(ARGUMENT_SEPARATOR_CHAR, start);
            String word = input.substring(Math.min(start, input.length()), end < 0 ? input.length() : end);
            LiteralCommandNode<S> child = node.getChild(word);
            if (child == null || !child.canUse(source)) {
                break;
            }
            node = child;
            matched = true;
            cursor = start + word.length();
        }
        StringReader reader = new StringReader(input);
        reader.setCursor(cursor);
        if (reader.canRead()) {
            throw (matched ? UNKNOWN_ARGUMENT : UNKNOWN_COMMAND).createWithContext(reader);
        }
        if (node.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        // Only literals match, with no argument nodes or redirects; the context holds just the
        // source, unlike brigadier's.
        return node.getCommand().run(new CommandContext<>(source));
    }
}
