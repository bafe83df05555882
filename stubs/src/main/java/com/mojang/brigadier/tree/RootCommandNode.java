package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, s -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public Object parse(StringReader reader) {
        return null;
    }
}
