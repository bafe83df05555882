package net.minecraftforge.common.capabilities;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class Capability<T> {
    public Capability(String name) {}
}
