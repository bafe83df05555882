package net.minecraft.nbt;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface Tag {
    /** Type id: 1 byte, 3 int, 4 long, 6 double, 8 string, 9 list, 10 compound, 11 int[], 12 long[]. */
    byte m_7060_();

    Tag m_6426_();
}
