package net.minecraftforge.eventbus.api;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
