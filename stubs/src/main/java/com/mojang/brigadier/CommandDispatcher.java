package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs a command line (without the slash) for the source; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("This command does not take that argument");
                reader.skip();
            }
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            // Literals are tried before arguments; nodes the source may not use are invisible.
            for (int pass = 0; pass < 2 && next == null; pass++) {
                // This takes the first literal that parses, and otherwise the first argument that
                // parses; Brigadier instead parses every usable child and keeps the best result.
                for (CommandNode<S> child : node.getChildren()) {
                    if ((child instanceof LiteralCommandNode) != (pass == 0) || !child.canUse(source)) continue;
                    try {
                        Object value = child.parse(reader);
                        if (value == null) continue;
                        if (pass == 1) args.put(child.getName(), value);
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
            }
            if (next == null) {
                if (error != null) throw error;
                throw new CommandSyntaxException(node == root ? "No such command" : "This command does not take that argument");
            }
            node = next;
        }
        if (node == root || node.getCommand() == null) throw new CommandSyntaxException("That is not a whole command");
        return node.getCommand().run(new CommandContext<>(source, args));
    }
}
