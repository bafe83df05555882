package net.minecraft.sounds;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
