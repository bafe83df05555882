package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class FormattedCharSequence {
    private final String text;

    /**
     * The style is dropped here; the game keeps it with the text.
     */
    private FormattedCharSequence(String text, Style style) {
        this.text = text;
    }

    public static FormattedCharSequence m_13714_(String text, Style style) {
        return new FormattedCharSequence(text, style);
    }

    /** The characters, in display order. */
    public String text() { return text; }

    @Override
    public String toString() { return text; }
}
