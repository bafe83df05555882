package com.mojang.brigadier.exceptions;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
