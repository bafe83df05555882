package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Font {
    /** Fixed width of every character; a line is 9 px high. */
    public static final int CHAR = 6;

    /** width(String): formatting codes (§ and the code after it) take no room. */
    public int m_92895_(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') i++;
            else if (!Character.isLowSurrogate(text.charAt(i))) n++;
        }
        // Every character counts a fixed 6 px here. The game's font measures each glyph, so real
        // widths differ.
        return n * CHAR;
    }

    /** width(Component) */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest start of the text that fits in width. */
    public String m_92834_(String text, int width) {
        int end = 0;
        while (end < text.length() && m_92895_(text.substring(0, end + 1)) <= width) end++;
        return text.substring(0, end);
    }

    /** split: word-wrapped lines of at most width px; a newline always breaks. */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (m_92895_(joined) <= width || line.isEmpty() && word.isEmpty()) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) out.add(seq(line));
                // a word wider than a whole line is cut where it no longer fits
                while (m_92895_(word) > width && !m_92834_(word, width).isEmpty()) {
                    String part = m_92834_(word, width);
                    out.add(seq(part));
                    word = word.substring(part.length());
                }
                line = word;
            }
            out.add(seq(line));
        }
        return out;
    }

    private static FormattedCharSequence seq(String s) {
        return FormattedCharSequence.m_13714_(s, Style.f_131099_);
    }

    /** The plain text of a sequence. */
    public static String text(FormattedCharSequence seq) {
        return seq.text();
    }
}
