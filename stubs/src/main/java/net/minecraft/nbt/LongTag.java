package net.minecraft.nbt;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class LongTag extends NumericTag {
    private LongTag(long value) { super(value); }
    public static LongTag m_128882_(long value) { return new LongTag(value); }

    @Override
    public byte m_7060_() { return 4; }
}
