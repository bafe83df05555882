package net.minecraftforge.api.distmarker;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
