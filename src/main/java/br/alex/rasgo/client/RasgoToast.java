/*
 * Queues item toasts and draws them from two render hooks: over an open screen, or on the HUD when
 * no screen is open, so a frame draws them only once. show() only enqueues. renderAll drops
 * expired toasts, promotes waiting ones up to the cap and starts each one's clock on its first
 * drawn frame. It then slides each toast from the right edge and stacks them downward.
 */
package br.alex.rasgo.client;

import br.alex.rasgo.net.Messages;
import br.alex.rasgo.registry.RasgoItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;

/**
 * Item toast in the RASGO UI style: a chamfered frame, the kind-colored
 * stripe and the item on a slot frame, the title and up to two wrapped lines
 * of detail, and a shrinking countdown line. Slides in from the right edge,
 * four at a time (the rest queue), and is drawn both over screens and on the
 * HUD.
 */
public final class RasgoToast {

    /**
     * Lifetime is counted from the first drawn frame; the last SLIDE_MS of it is the slide-out.
     */
    private static final long SHOW_MS = 5_000;
    private static final long SLIDE_MS = 250;
    private static final int WIDTH = 180;
    /**
     * The text column leaves WIDTH - TEXT_X - 6 = 144 px for wrapped detail and the countdown bar.
     */
    private static final int TEXT_X = 30;
    private static final int MAX_SHOWN = 4;

    private static final List<RasgoToast> SHOWN = new ArrayList<>();
    /**
     * A FIFO queue: toasts leave it in arrival order once SHOWN has room.
     */
    private static final List<RasgoToast> WAITING = new ArrayList<>();

    private final Messages.Toast.Kind kind;
    private final Component title;
    private final ItemStack icon;
    private final List<FormattedCharSequence> lines; // wrapped, at most 2 lines
    /**
     * Stays -1 while queued, so waiting time does not count against SHOW_MS.
     */
    private long startedAt = -1;                      // first rendered frame

    private RasgoToast(Messages.Toast.Kind kind, Component text, ItemStack icon) {
        this.kind = kind;
        // An empty icon is replaced by the core item so the slot is never blank.
        this.icon = icon.m_41619_() ? new ItemStack(RasgoItems.CORE.get()) : icon;
        this.title = Component.m_237115_("toast.rasgo." + kind.name().toLowerCase(Locale.ROOT));
        var all = Minecraft.m_91087_().f_91062_.m_92923_(text, WIDTH - TEXT_X - 6);
        // Only the first two wrapped lines are kept; any further text is dropped.
        this.lines = all.size() > 2 ? all.subList(0, 2) : all;
    }

    public static void show(Messages.Toast.Kind kind, Component text, ItemStack icon) {
        WAITING.add(new RasgoToast(kind, text, icon));
    }

    public static void onScreen(ScreenEvent.Render.Post e) {
        renderAll(e.getGuiGraphics(), e.getScreen().f_96543_);
    }

    public static void onHud(RenderGuiEvent.Post e) {
        if (Minecraft.m_91087_().f_91080_ == null) {
            renderAll(e.getGuiGraphics(), e.getWindow().m_85445_());
        }
    }

    private static void renderAll(GuiGraphics g, int screenWidth) {
        long now = Util.m_137550_();
        // The startedAt check keeps toasts that were promoted but never drawn from being removed.
        SHOWN.removeIf(t -> t.startedAt >= 0 && now - t.startedAt >= SHOW_MS);
        while (!WAITING.isEmpty() && SHOWN.size() < MAX_SHOWN) {
            SHOWN.add(WAITING.remove(0));
        }
        if (SHOWN.isEmpty()) {
            return;
        }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 800); // draw above the other GUI layers
        int y = 4;
        for (var t : SHOWN) {
            if (t.startedAt < 0) {
                t.startedAt = now;
            }
            long age = now - t.startedAt;
            // At age 125 ms, in = 0.5 and eases to 0.75, while out = min(1, 4875/250) = 1. So
            // shown = 0.75 and x = screenWidth - 138.
            float in = Math.min(1f, age / (float) SLIDE_MS);
            // Reaches 0 at SHOW_MS; for example, age 4900 gives 100/250 = 0.4, which eases to
            // 0.64.
            float out = Math.min(1f, Math.max(0, SHOW_MS - age) / (float) SLIDE_MS);
            float shown = Math.min(ease(in), ease(out));
            int x = screenWidth - (int) ((WIDTH + 4) * shown);
            t.draw(g, x, y, age);
            // Toasts stack with a 2 px gap; each is 32 or 42 px tall.
            y += t.height() + 2;
        }
        g.m_280168_().m_85849_();
    }

    private static float ease(float t) {
        // Quadratic ease-out: 0 maps to 0, 0.5 to 0.75, and 1 to 1.
        return 1f - (1f - t) * (1f - t);
    }

    private int height() {
        // The extra 10 px fits the second detail line at y + 27.
        return lines.size() < 2 ? 32 : 42;
    }

    private int color() {
        return switch (kind) {
            case OK -> Ui.CYAN;
            case INFO -> Ui.GOLD;
            case ERROR -> Ui.RED;
        };
    }

    private void draw(GuiGraphics g, int x, int y, long age) {
        Font font = Minecraft.m_91087_().f_91062_;
        int w = WIDTH;
        int h = height();
        int color = color();
        // Layered chamfer frame
        Ui.chamfer(g, x, y, w, h, 3, Ui.INK);
        Ui.chamfer(g, x + 1, y + 1, w - 2, h - 2, 2, Ui.EDGE);
        Ui.chamfer(g, x + 2, y + 2, w - 4, h - 4, 2, Ui.GRAPHITE_MID);
        g.m_280509_(x + 2, y + 3, x + 4, y + h - 3, color);
        g.m_280509_(x + 4, y + 3, x + 5, y + h - 3, Ui.alpha(color, 0.35f)); // soft glow
        // Centers the 16 px item vertically; with h = 32, iy = y + 8.
        int iy = y + (h - 16) / 2;
        Ui.slot(g, x + 9, iy);
        g.m_280480_(icon, x + 9, iy);
        g.m_280168_().m_85836_();
        // Lifts the text above the item just drawn.
        g.m_280168_().m_252880_(0, 0, 200);
        g.m_280614_(font, title, x + TEXT_X, y + 6, color, false);
        for (int i = 0; i < lines.size(); i++) {
            g.m_280649_(font, lines.get(i), x + TEXT_X, y + 17 + i * 10, Ui.TEXT, false);
        }
        g.m_280168_().m_85849_();
        // Countdown: shrinks to nothing over the show time
        float left = 1f - Math.min(1f, age / (float) SHOW_MS);
        // The bar spans 144 px times the fraction left; at 2500 ms it is 72 px.
        g.m_280509_(x + TEXT_X, y + h - 4, x + TEXT_X + (int) ((w - TEXT_X - 6) * left), y + h - 3, Ui.alpha(color, 0.6f));
    }
}
