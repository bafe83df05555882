package net.minecraft.world.entity.player;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Abilities {
    public boolean f_35934_;   // invulnerable
    public boolean f_35935_;   // flying
    public boolean f_35936_;   // may fly
    public boolean f_35937_;   // instant build (creative)
}
