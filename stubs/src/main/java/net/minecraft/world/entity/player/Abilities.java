package net.minecraft.world.entity.player;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Abilities {
    public boolean f_35937_;   // instant build (creative)
}
