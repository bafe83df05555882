package net.minecraftforge.forgespi.language;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IModInfo {
    String getDisplayName();
}
