package net.minecraft.world;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
