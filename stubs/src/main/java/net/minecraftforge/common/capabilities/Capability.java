package net.minecraftforge.common.capabilities;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class Capability<T> {
    private final String name;

    public Capability(String name) { this.name = name; }
    public String getName() { return name; }
}
