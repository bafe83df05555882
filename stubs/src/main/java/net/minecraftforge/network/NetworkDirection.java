package net.minecraftforge.network;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
