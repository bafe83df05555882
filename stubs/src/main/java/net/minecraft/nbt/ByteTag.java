package net.minecraft.nbt;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class ByteTag extends NumericTag {
    private ByteTag(byte value) { super(value); }
    public static ByteTag m_128266_(byte value) { return new ByteTag(value); }

    @Override
    public byte m_7060_() { return 1; }
}
