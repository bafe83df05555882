package net.minecraft;

import net.minecraft.resources.ResourceLocation;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class Util {
    /** Game clock in milliseconds; the host sets it to server ticks * 50 each tick. */
    public static long millis;

    private Util() {
    }

    public static long m_137550_() { return millis; }

    /** "block" + rasgo:cable gives "block.rasgo.cable". */
    public static String m_137492_(String type, ResourceLocation id) {
        // A null id gives ".unregistered" here. The game appends ".unregistered_sadface".
        return id == null ? type + ".unregistered" : type + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
