/*
 * A vanilla Button subclass that paints itself through the Ui helpers instead of the vanilla
 * sprite. The static factories choose among three looks: plain text, a centred icon, or a tab lit
 * by a supplier. tip and lit return the button so calls can be chained. Each frame the render
 * method reads the lit supplier, draws either a button or a tab frame, picks a colour, then draws
 * the icon or the centred text.
 */
package br.alex.rasgo.client;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * Theme-aware button: optional 16px pixel-art icon (from
 * {@link Ui.Icon}) or short text, optional "latched on" state lit in
 * the cyan charge, and a {@link Tooltip}. Text wider than the button
 * is cut to fit.
 */
public class UiButton extends Button {

    private Ui.Icon icon;
    private boolean tab;
    /**
     * Defaults to "never lit" so rendering can always call it; tab() and lit() replace it.
     */
    private BooleanSupplier lit = () -> false;

    protected UiButton(int x, int y, int w, int h, Component message, Button.OnPress press) {
        super(x, y, w, h, message, press, f_252438_);
    }

    /** A text button. */
    public static UiButton of(Component message, Button.OnPress press, int x, int y, int w, int h) {
        return new UiButton(x, y, w, h, message, press);
    }

    /** A square icon button with a tooltip; {@code size} is total (16px glyph inside). */
    public static UiButton icon(Ui.Icon icon, Component tooltip, Button.OnPress press, int x, int y, int size) {
        // The message also serves as the tooltip; because an icon is set, render returns before
        // any text is drawn.
        UiButton b = new UiButton(x, y, size, size, tooltip, press);
        b.icon = icon;
        b.m_257544_(Tooltip.m_257550_(tooltip));
        return b;
    }

    /** A toggle tab that lights up the cyan rail when {@code chosen}. */
    public static UiButton tab(Component message, Button.OnPress press, int x, int y, int w, int h, BooleanSupplier chosen) {
        UiButton b = new UiButton(x, y, w, h, message, press);
        b.tab = true;
        b.lit = chosen;
        return b;
    }

    public UiButton tip(Component text) {
        m_257544_(Tooltip.m_257550_(text));
        return this;
    }

    public UiButton lit(BooleanSupplier on) {
        this.lit = on;
        return this;
    }

    public void setIcon(Ui.Icon icon) {
        this.icon = icon;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float partial) {
        boolean hovered = this.m_198029_();
        // Read anew every frame, so the latch follows outside state without the button being
        // updated.
        boolean on = this.lit.getAsBoolean();
        int x = this.m_252754_();
        int y = this.m_252907_();
        if (!this.tab) {
            Ui.button(g, x, y, this.f_93618_, this.f_93619_, hovered, this.f_93623_, on);
        } else {
            Ui.tab(g, x, y, this.f_93618_, this.f_93619_, hovered, on);
        }

        // Inactive is muted and lit is cyan; otherwise idle tabs are muted (brightened on hover
        // below) and plain buttons use TEXT.
        int color = !this.f_93623_ ? Ui.MUTED
                : on ? Ui.CYAN
                : this.tab ? Ui.MUTED : Ui.TEXT;
        if (this.tab && hovered && !on) {
            color = Ui.TEXT;
        }

        if (this.icon != null) {
            // Centred glyph: a 20px button puts it 2px in from each edge.
            Ui.icon(g, this.icon, x + (this.f_93618_ - 16) / 2, y + (this.f_93619_ - 16) / 2,
                    on ? Ui.CYAN : (this.f_93623_ ? hovered ? 0xFFFFFFFF : 0xFFB8C2CE : 0xFF5A6370));
            return;
        }
        Font font = Minecraft.m_91087_().f_91062_;
        Component text = this.m_6035_();
        int maxW = this.f_93618_ - 4;
        // Cut only when wider than the button minus 4px; null means the full component fits and
        // keeps its styling.
        String s = font.m_92852_(text) > maxW ? font.m_92834_(text.getString(), maxW) : null;
        int tw = s == null ? font.m_92852_(text) : font.m_92895_(s);
        int tx = x + (this.f_93618_ - tw) / 2;
        // Centres an 8px text line (h=20 gives y+6); tabs sit 1px lower.
        int ty = y + (this.f_93619_ - 8) / 2 + (this.tab ? 1 : 0);
        if (s == null) {
            g.m_280614_(font, text, tx, ty, color, false);
        } else {
            g.m_280056_(font, s, tx, ty, color, false);
        }
    }
}
