package net.minecraft.world.level.material;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Fluid {
    private final String name;

    public Fluid(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
