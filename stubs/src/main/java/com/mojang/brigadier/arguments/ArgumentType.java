package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface ArgumentType<T> {
    /** Reads one argument at the reader's cursor. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
