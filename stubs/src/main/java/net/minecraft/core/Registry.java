package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface Registry<T> extends Iterable<T> {
    /** getKey: the entry's id, or null. */
    ResourceLocation m_7981_(T value);

    /** get: the entry with that id, or null. */
    T m_7745_(ResourceLocation id);
}
