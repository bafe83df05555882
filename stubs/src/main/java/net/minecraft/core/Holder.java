package net.minecraft.core;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface Holder<T> {
    T m_203334_();

    static <T> Holder<T> m_205709_(T value) { return () -> value; }
}
