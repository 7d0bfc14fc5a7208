// Stand-in for Brigadier's LiteralCommandNode: a word of a command, with its children, its requirement, its command and
// the node it redirects to.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> {
    private final String literal;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final LiteralCommandNode<S> redirect;

    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command, LiteralCommandNode<S> redirect) {
        this.literal = literal;
        this.requirement = requirement;
        this.command = command;
        this.redirect = redirect;
    }

    public void addChild(LiteralCommandNode<S> child) {
        children.put(child.literal, child);
    }

    /** The child of that name that the source may use, else null; a redirecting node has its target's children. */
    public LiteralCommandNode<S> getChild(String name, S source) {
        LiteralCommandNode<S> child = redirect != null ? redirect.getChild(name, source) : children.get(name);
        return child != null && child.requirement.test(source) ? child : null;
    }

    public Command<S> getCommand() {
        return command;
    }
}
