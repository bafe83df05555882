package net.minecraft.nbt;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class IntTag extends NumericTag {
    private IntTag(int value) { super(value); }
    public static IntTag m_128679_(int value) { return new IntTag(value); }

    @Override
    public byte m_7060_() { return 3; }
}
