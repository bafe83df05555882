package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class Style {
    public static final Style f_131099_ = new Style(null);
    /**
     * Only colour is kept, unlike the game's Style.
     */
    private final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    /** RGB, or null for the default colour. */
    public Integer color() { return color; }

    public Style m_178520_(int rgb) { return new Style(rgb); }

    /** A colour replaces the colour, RESET clears it; bold, italic and the like are not kept. */
    public Style m_131157_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return f_131099_;
        return format.m_126665_() != null ? new Style(format.m_126665_()) : this;
    }

    @Override
    public boolean equals(Object o) { return o instanceof Style s && Objects.equals(s.color, color); }

    @Override
    public int hashCode() { return Objects.hashCode(color); }
}
