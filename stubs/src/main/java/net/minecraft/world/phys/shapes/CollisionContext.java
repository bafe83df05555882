package net.minecraft.world.phys.shapes;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface CollisionContext {
}
