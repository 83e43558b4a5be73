/* Stand-in for brigadier's LiteralCommandNode: one literal word with its requirement, command and children. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> {
    private final String literal;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        this.literal = literal;
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public LiteralCommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public void addChild(LiteralCommandNode<S> node) {
        LiteralCommandNode<S> old = children.get(node.literal);
        if (old == null) {
            children.put(node.literal, node);
            return;
        }
        // as brigadier does: merging a node of the same name keeps the new command and merges the children
        LiteralCommandNode<S> merged = new LiteralCommandNode<>(node.literal,
                node.command != null ? node.command : old.command, node.requirement);
        merged.children.putAll(old.children);
        node.children.values().forEach(merged::addChild);
        children.put(node.literal, merged);
    }
}
