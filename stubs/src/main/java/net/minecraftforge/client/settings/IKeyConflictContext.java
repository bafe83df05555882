package net.minecraftforge.client.settings;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IKeyConflictContext {
    boolean isActive();
}
