package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public record TagKey<T>(ResourceLocation f_203868_) {
    /**
     * Prints only the location; the game's TagKey also names its registry.
     */
    @Override
    public String toString() {
        return "TagKey[" + f_203868_ + "]";
    }
}
