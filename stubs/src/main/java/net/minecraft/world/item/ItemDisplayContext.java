package net.minecraft.world.item;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum ItemDisplayContext {
    /**
     * The game's enum has more contexts than GUI.
     */
    GUI
}
