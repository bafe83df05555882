package net.minecraft.nbt;

import java.util.Objects;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class NumericTag implements Tag {
    final Number value;

    NumericTag(Number value) { this.value = value; }

    @Override
    public Tag m_6426_() {
        return this; // immutable
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.m_7060_() == m_7060_() && n.value.equals(value);
    }

    @Override
    public int hashCode() { return Objects.hash(m_7060_(), value); }

    @Override
    public String toString() {
        return value + switch (m_7060_()) { case 1 -> "b"; case 4 -> "L"; case 6 -> "d"; default -> ""; };
    }
}
