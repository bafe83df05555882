package net.minecraft.world.level.block;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
