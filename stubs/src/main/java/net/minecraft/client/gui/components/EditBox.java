/*
 * A single-line text field that holds its value within a maximum length and an optional filter,
 * edits it from typed characters and editing keys, and draws the part of the text around the
 * caret.
 */
package net.minecraft.client.gui.components;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int frame;
    private boolean bordered = true;
    private int displayPos, cursorPos, highlightPos;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = s -> true;
    private BiFunction<String, Integer, FormattedCharSequence> formatter =
            (text, start) -> FormattedCharSequence.m_13714_(text, Style.f_131099_);

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue: ignored when the filter refuses it; cut to the maximum length; caret at the end. */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = highlightPos = value.length();
        changed();
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setResponder: told the value after each change. */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setFormatter: turns the shown text (and its start index) into what is drawn. */
    public void m_94149_(BiFunction<String, Integer, FormattedCharSequence> formatter) {
        this.formatter = formatter;
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursorPos = Math.min(cursorPos, length);
            highlightPos = Math.min(highlightPos, length);
            changed();
        }
    }

    /** setTextColor */
    public void m_94202_(int color) {
        textColor = color;
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** isVisible */
    public boolean m_94213_() {
        return f_93624_;
    }

    /** setHint: shown while empty and unfocused. */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** tick: the caret blink. */
    public void m_94120_() {
        frame++;
    }

    @Override
    public void m_93692_(boolean focused) {
        super.m_93692_(focused);
        if (focused) frame = 0;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private int innerWidth() {
        return bordered ? f_93618_ - 8 : f_93618_;
    }

    /**
     * There is no editable flag here; the game's EditBox also requires one before it takes input.
     */
    private boolean canConsumeInput() {
        return f_93624_ && m_93696_();
    }

    /** Replaces the selection with text, as far as the maximum length and the filter allow. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        StringBuilder add = new StringBuilder();
        for (char c : text.toCharArray()) if (allowed(c)) add.append(c);
        int room = Math.max(0, maxLength - value.length() + end - start);
        String put = add.length() > room ? add.substring(0, room) : add.toString();
        String next = value.substring(0, start) + put + value.substring(end);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = highlightPos = start + put.length();
        changed();
    }

    private static boolean allowed(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    /** Deletes the selection, or count characters from the caret (negative: before it). */
    private void delete(int count) {
        if (cursorPos != highlightPos) {
            insertText("");
            return;
        }
        int to = Math.max(0, Math.min(value.length(), cursorPos + count));
        int from = Math.min(cursorPos, to);
        String next = value.substring(0, from) + value.substring(Math.max(cursorPos, to));
        if (!filter.test(next)) return;
        value = next;
        cursorPos = highlightPos = from;
        changed();
    }

    private void moveCursorTo(int pos, boolean select) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (!select) highlightPos = cursorPos;
    }

    private String selected() {
        return value.substring(Math.min(cursorPos, highlightPos), Math.max(cursorPos, highlightPos));
    }

    /** Editing keys: Ctrl+A/C/V/X, Backspace, Delete, arrows and Home/End (Shift selects). */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (!canConsumeInput()) return false;
        boolean shift = Screen.m_96638_();
        Minecraft mc = Minecraft.m_91087_();
        if (Screen.m_96637_() && !shift && !Screen.m_96639_()) {
            switch (key) {
                case 65 -> { moveCursorTo(value.length(), false); highlightPos = 0; return true; }
                // Copy and paste use a plain clipboard field here, not the system clipboard that
                // the game uses.
                case 67 -> { mc.clipboard = selected(); return true; }
                case 86 -> { insertText(mc.clipboard); return true; }
                case 88 -> { mc.clipboard = selected(); insertText(""); return true; }
                default -> { }
            }
        }
        // Only single-character moves and deletes are handled here; the game's EditBox also moves
        // and deletes by whole words while Ctrl is held.
        switch (key) {
            case 259 -> delete(-1);
            case 261 -> delete(1);
            case 262 -> moveCursorTo(cursorPos + 1, shift);
            case 263 -> moveCursorTo(cursorPos - 1, shift);
            case 268 -> moveCursorTo(0, shift);
            case 269 -> moveCursorTo(value.length(), shift);
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        if (!canConsumeInput() || !allowed(c)) return false;
        insertText(Character.toString(c));
        return true;
    }

    /** A click puts the caret at the clicked character. */
    @Override
    public void m_5716_(double mx, double my) {
        int px = (int) Math.floor(mx) - m_252754_() - (bordered ? 4 : 0);
        displayPos = Math.min(displayPos, value.length());
        String shown = font.m_92834_(value.substring(displayPos), innerWidth());
        moveCursorTo(displayPos + font.m_92834_(shown, px).length(), Screen.m_96638_());
    }

    @Override
    protected String kind() {
        return "field";
    }

    @Override
    protected String state() {
        String shown = Font.text(formatter.apply(value, 0));
        return "\"" + shown + "\"" + (value.isEmpty() && hint != null ? " hint \"" + hint.getString() + "\"" : "")
                + (m_93696_() ? " focused" : "");
    }

    /** renderWidget: border when bordered, the visible part of the text, hint or caret. */
    @Override
    public void m_87963_(GuiGraphics g, int mx, int my, float partial) {
        if (!m_94213_()) return;
        int x = m_252754_(), y = m_252907_();
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? -1 : 0xFFA0A0A0);
            g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        }
        // keep the caret inside the visible window
        displayPos = Math.min(displayPos, Math.min(cursorPos, value.length()));
        while (font.m_92895_(value.substring(displayPos, cursorPos)) > innerWidth()) displayPos++;
        String shown = font.m_92834_(value.substring(displayPos), innerWidth());
        int tx = bordered ? x + 4 : x, ty = bordered ? y + (f_93619_ - 8) / 2 : y;
        if (!shown.isEmpty()) g.m_280649_(font, formatter.apply(shown, displayPos), tx, ty, textColor, true);
        if (hint != null && shown.isEmpty() && !m_93696_()) g.m_280614_(font, hint, tx, ty, textColor, true);
        // No selection highlight is drawn here, unlike the game's EditBox.
        if (m_93696_() && frame / 6 % 2 == 0) {
            int cx = tx + font.m_92895_(value.substring(displayPos, cursorPos));
            g.m_280509_(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }
    }
}
