package net.minecraft.core;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class RegistryAccess {
    // The stand-in keeps its registries elsewhere; recipes only pass this along.
}
