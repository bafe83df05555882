package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class SoundEvent {
    /**
     * The location is dropped here; the game's SoundEvent keeps it.
     */
    private SoundEvent(ResourceLocation location) {}
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }
}
