package net.minecraft.nbt;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class DoubleTag extends NumericTag {
    private DoubleTag(double value) { super(value); }
    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }

    @Override
    public byte m_7060_() { return 6; }
}
