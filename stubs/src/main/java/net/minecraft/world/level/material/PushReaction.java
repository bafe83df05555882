package net.minecraft.world.level.material;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum PushReaction {
    NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY
}
