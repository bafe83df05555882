package br.alex.rasgo.client;

import br.alex.rasgo.Ids;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * The Rasgo design language: "steel & light" — an industrial panel
 * carved out of a dark world, lit by a single cyan charge glowing in
 * its seams.
 *
 * Everything is drawn with the vanilla GUI pipeline (flat quads and one
 * pixel-art icon strip), so the interface stays crisp at any GUI scale.
 * Components extend the vanilla classes and paint through these helpers,
 * which keeps focus, tooltips, narration and keyboard handling free.
 */
public final class Ui {

    // palette
    public static final int INK            = 0xFF0B0D10; // deep shadow
    public static final int GRAPHITE_DARK  = 0xFF12161B;
    public static final int GRAPHITE       = 0xFF1B2027;
    public static final int GRAPHITE_MID   = 0xFF262C35;
    public static final int GRAPHITE_LIGHT = 0xFF343C47;
    public static final int EDGE           = 0xFF4A5462; // panel rims
    public static final int STEEL          = 0xFF6B7787;
    public static final int GOLD           = 0xFFD9A93C;
    public static final int GOLD_DARK      = 0xFF7A5A1C;
    public static final int CYAN           = 0xFF4FE3E8; // charge
    public static final int CYAN_DIM       = 0xFF1E6F75;
    public static final int TEXT           = 0xFFD7DEE6; // never pure white
    public static final int MUTED          = 0xFF8B95A1;
    public static final int RED            = 0xFFFF6B6B;
    public static final int GREEN          = 0xFF7BE07B;

    // slot wells
    private static final int SLOT_DARK  = 0xFF0B0E12;
    private static final int SLOT_LIGHT = 0xFF3A424E;
    private static final int SLOT_FILL  = 0xFF181D24;

    private static final ResourceLocation ICONS =
            Ids.rasgo("textures/gui/icons.png");
    /** 32x32 bevelled steel tile — the fill of every panel surface. */
    private static final ResourceLocation TILE =
            Ids.rasgo("textures/gui/panel.png");

    /** Cells of {@code icons.png}: 8 columns, two rows of 16px. */
    public enum Icon {
        SORT_NAME, SORT_COUNT, SORT_MOD, SORT_RECENT,
        ASCENDING, DESCENDING, DAMAGED, CARDS,
        DEPOSIT, GRIP, SEARCH, EYE, CROWN, REVOKE;

        /**
         * Row-major layout: ordinal 9 (GRIP) maps to u 16, v 16.
         */
        int u() { return (ordinal() % 8) * 16; }
        int v() { return (ordinal() / 8) * 16; }
    }

    private Ui() {}

    /**
     * A rectangle with corners clipped diagonally — the signature angled
     * geometry of the interface. {@code cut} is in pixels.
     */
    public static void chamfer(GuiGraphics g, int x, int y, int w, int h, int cut, int color) {
        if (w <= 0 || h <= 0) return;
        // The centre column spans the full height; each step of the loop widens one row pair by a
        // pixel, so corners lose a diagonal triangle of size cut. With cut 0 or 1 the loop does
        // nothing and the two outer fills cover the whole rectangle.
        g.m_280509_(x + cut, y, x + w - cut, y + h, color);
        for (int i = 1; i < cut; i++) {
            g.m_280509_(x + cut - i, y + i, x + w - cut + i, y + h - i, color);
        }
        g.m_280509_(x, y + cut, x + w, y + h - cut, color);
    }

    /** The slow heartbeat of everything that carries charge (0..1). */
    public static float pulse() {
        // Period is 2π·340 ≈ 2136 ms, so one heartbeat is a little over two seconds; the result
        // always stays within 0..1.
        return 0.5F + 0.5F * (float) Math.sin(Util.m_137550_() / 340.0);
    }

    /** Scales an ARGB color's alpha by {@code a} (0..1). */
    public static int alpha(int color, float a) {
        int base = (color >>> 24) & 0xFF;
        // The factor is clamped first, so callers may pass values slightly outside 0..1 (pulse
        // sums, fades) without the alpha wrapping; e.g. 0xFF with a = 0.5 gives 0x7F.
        int scaled = (int) (base * Math.max(0F, Math.min(1F, a)));
        return (scaled << 24) | (color & 0xFFFFFF);
    }

    /**
     * The machine body: beveled steel with corner screws, and a charge
     * strip at the top whose cyan heart pulses like a heartbeat. Every
     * call site draws the same frame the same way — that is the identity.
     */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_286007_(() -> {
            // silhouette: ink rim + graphite bevel
            chamfer(g, x, y, w, h, 4, INK);
            chamfer(g, x + 1, y + 1, w - 2, h - 2, 3, EDGE);
            // Width and height shrink by 3, not 2, so this layer stops one pixel short on the
            // right and bottom and leaves the EDGE rim showing there as the lit side of the bevel.
            chamfer(g, x + 2, y + 2, w - 3, h - 3, 3, GRAPHITE_DARK);

            // Drawn over the dark layer offset by the same origin but one pixel smaller, leaving a
            // one-pixel GRAPHITE_DARK shadow on the right and bottom.
            chamfer(g, x + 2, y + 2, w - 4, h - 4, 2, GRAPHITE_MID);
        });

        // the industrial face: beveled steel with darker panel joints,
        // inset so the angled silhouette still reads at the corners
        tile(g, x + 4, y + 2, w - 8, h - 4);
        tile(g, x + 2, y + 4, w - 4, h - 8);

        // The trim is drawn after the tiles so the charge strip, bevels and screws sit on top of
        // the steel face.
        g.m_286007_(() -> {
            // charge strip: dim trough, bright rim, traveling pulse, heart
            g.m_280509_(x + 3, y + 3, x + w - 3, y + 15, 0x40000000);
            g.m_280509_(x + 3, y + 15, x + w - 3, y + 16, CYAN_DIM);
            // Glow strength swings between 0.25 and 0.60 with the pulse.
            glowLine(g, x + 3, y + 15, w - 6, 0.25F + 0.35F * pulse());

            // refinement bevel: warm steel on the lit corners, deep steel below
            for (int i = 0; i < 3; i++) {
                // Three stepped pixels climbing one pixel per step trace the diagonal of the top
                // chamfers; the bottom pair descends to follow the lower chamfers.
                g.m_280509_(x + 1 + i, y + 3 - i, x + 2 + i, y + 4 - i, GOLD);
                g.m_280509_(x + w - 2 - i, y + 3 - i, x + w - 1 - i, y + 4 - i, GOLD);
                g.m_280509_(x + 1 + i, y + h - 4 + i, x + 2 + i, y + h - 3 + i, GOLD_DARK);
                g.m_280509_(x + w - 2 - i, y + h - 4 + i, x + w - 1 - i, y + h - 3 + i, GOLD_DARK);
            }
            // engraved accent in the title bar
            g.m_280509_(x + 4, y + 5, x + 6, y + 13, GOLD_DARK);
            g.m_280509_(x + 4, y + 5, x + 5, y + 12, GOLD);

            // corner screws
            screw(g, x + 5, y + h - 7);
            screw(g, x + w - 8, y + h - 7);

            // the charge port mark, in the toolbar (top-right)
            g.m_280509_(x + w - 9, y + 7, x + w - 6, y + 10, GRAPHITE_DARK);
            // Alpha runs 0.45..1.0 with the pulse, so the port mark never fully fades out.
            g.m_280509_(x + w - 8, y + 8, x + w - 7, y + 9, alpha(CYAN, 0.45F + 0.55F * pulse()));
        });
    }

    /** One corner rivet: a steel head on an ink shadow, dark at the centre. */
    public static void screw(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y, x + 3, y + 3, INK);
        g.m_280509_(x, y, x + 2, y + 2, STEEL);
        g.m_280509_(x + 1, y + 1, x + 2, y + 2, GRAPHITE_DARK);
    }

    /** Horizontal louvers — the breathing slits carved into side panels. */
    public static void vents(GuiGraphics g, int x, int y, int w, int h) {
        if (w < 6 || h < 6) return;
        g.m_286007_(() -> {
            // One louver every 4 pixels, each 2 pixels tall (dark slit then lit lip); the loop
            // stops when a full louver no longer fits inside h.
            for (int vy = y; vy + 2 <= y + h; vy += 4) {
                g.m_280509_(x, vy, x + w, vy + 1, SLOT_DARK);
                g.m_280509_(x, vy + 1, x + w, vy + 2, GRAPHITE_LIGHT);
            }
        });
    }

    /** Fills an area with the 32x32 tile of the steel face. */
    private static void tile(GuiGraphics g, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        g.m_280163_(TILE, x, y, 0F, 0F, w, h, 32, 32);
    }

    /** A horizontal line with the cyan glow — strongest in the middle. */
    private static void glowLine(GuiGraphics g, int x, int y, int w, float strength) {
        // Segments about 6 pixels wide, at least one, so very narrow lines still draw. Edges are
        // computed with integer division of w·i, so segments tile the width exactly with no gaps.
        int steps = Math.max(1, w / 6);
        for (int i = 0; i < steps; i++) {
            float t = (i + 0.5F) / steps;
            // Alpha is a triangle over the line: near strength at the centre and falling to 0 at
            // both ends.
            float a = strength * (1F - Math.abs(t - 0.5F) * 2F);
            int x0 = x + w * i / steps;
            int x1 = x + w * (i + 1) / steps;
            g.m_280509_(x0, y, x1, y + 1, alpha(CYAN, a));
        }
    }

    /**
     * The "power-on" sweep: a cyan line running down the panel after it
     * opens. No-op once the animation has finished.
     */
    public static void sweep(GuiGraphics g, int x, int y, int w, int h, long openedAt) {
        // The sweep lasts 420 ms; a time before openedAt gives a negative t and draws nothing, as
        // does any time after the end.
        float t = (Util.m_137550_() - openedAt) / 420F;
        if (t < 0F || t >= 1F) return;
        // The line travels between 3 pixels below the top and 3 above the bottom.
        int yy = y + 3 + (int) ((h - 6) * t);
        g.m_280168_().m_85836_();
        // Lifted to z 350 so the sweep covers slots and items drawn earlier in the same frame; the
        // push/pop pair keeps this offset from leaking into later drawing.
        g.m_280168_().m_252880_(0F, 0F, 350F); // above slots, tiles and items
        for (int i = 0; i < 6; i++) {
            // Six trailing rows above the line, fading from transparent up to 0.15 alpha nearest
            // the line, and dimming further as t approaches 1.
            g.m_280509_(x + 3, yy - 6 + i, x + w - 3, yy - 5 + i,
                    alpha(CYAN, (1F - t) * 0.03F * i));
        }
        glowLine(g, x + 3, yy, w - 6, (1F - t) * 0.9F);
        g.m_280168_().m_85849_();
    }

    /** A recessed well: slot frames, field sockets, the storage viewport. */
    public static void well(GuiGraphics g, int x, int y, int w, int h) {
        // emboss: lit rim lower-right, dark rim upper-left
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, SLOT_LIGHT);
        // The dark layer leaves the lit colour only on the bottom and right pixel; the inner fill
        // covers the rest.
        g.m_280509_(x - 1, y - 1, x + w, y + h, SLOT_DARK);
        g.m_280509_(x, y, x + w, y + h, 0xFF14181E);
    }

    /** A vanilla 18-pixel item slot at ({@code x},{@code y}) — the item occupies the 16px inside. */
    public static void slot(GuiGraphics g, int x, int y) {
        g.m_280509_(x - 1, y - 1, x + 17, y + 17, SLOT_LIGHT);
        g.m_280509_(x - 1, y - 1, x + 16, y + 16, SLOT_DARK);
        g.m_280509_(x, y, x + 16, y + 16, SLOT_FILL);
    }

    /** Hover/active highlight of a 16px item cell with the cyan accent. */
    public static void highlight(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y, x + 16, y + 16, 0x3044DDE6);
        g.m_280509_(x - 1, y - 1, x + 17, y, CYAN_DIM);
        g.m_280509_(x - 1, y + 16, x + 17, y + 17, CYAN);
        g.m_280509_(x - 1, y, x, y + 16, CYAN_DIM);
        g.m_280509_(x + 16, y, x + 17, y + 16, CYAN_DIM);
    }

    /** A flat text-field well with a cyan underline while focused. */
    public static void field(GuiGraphics g, int x, int y, int w, int h, boolean focused) {
        well(g, x, y, w, h);
        if (focused) {
            g.m_280509_(x, y + h - 1, x + w, y + h, alpha(CYAN, 0.6F + 0.4F * pulse()));
        }
    }

    /**
     * A tactile button: stepped chamfer frame, flat body, bright
     * top bevel, and an engraved active-latch strip when {@code on}.
     */
    public static void button(GuiGraphics g, int x, int y, int w, int h, boolean hovered, boolean active, boolean on) {
        g.m_286007_(() -> {
            chamfer(g, x, y, w, h, 2, INK);               // silhouette
            int body = !active ? GRAPHITE : hovered ? EDGE : GRAPHITE_LIGHT;
            chamfer(g, x + 1, y + 1, w - 2, h - 2, 1, body);
            if (active) {
                g.m_280509_(x + 2, y + 1, x + w - 2, y + 2, hovered ? STEEL : EDGE); // top bevel
            }
            // active latch: lit under the button, engraved into it
            if (on) {
                g.m_280509_(x + 2, y + h - 2, x + w - 2, y + h - 1, CYAN);
            } else if (hovered && active) {
                g.m_280509_(x + 2, y + h - 2, x + w - 2, y + h - 1, CYAN_DIM);
            }
        });
    }

    /** A toggle tab: the chosen one gets a cyan top rail. */
    public static void tab(GuiGraphics g, int x, int y, int w, int h, boolean hovered, boolean chosen) {
        g.m_286007_(() -> {
            chamfer(g, x, y, w, h, 2, INK);
            chamfer(g, x + 1, y + 1, w - 2, h - 2, 1,
                    chosen ? GRAPHITE_LIGHT : hovered ? GRAPHITE_MID : GRAPHITE);
            g.m_280509_(x + 2, y + 1, x + w - 2, y + 2, chosen ? CYAN : (hovered ? CYAN_DIM : EDGE));
        });
    }

    /** Draws one 16x16 glyph of the icon strip. */
    public static void icon(GuiGraphics g, Icon icon, int x, int y, int color) {
        RenderSystem.enableBlend();
        // The ARGB colour becomes a shader tint for the white glyph; the tint is reset to white
        // afterwards so later textured draws are not coloured.
        g.m_280246_((color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F,
                (color & 255) / 255F, (color >>> 24 & 255) / 255F);
        // Atlas is 128x32: 8 columns by 2 rows of 16px cells, matching Icon.u() and Icon.v().
        g.m_280163_(ICONS, x, y, icon.u(), icon.v(), 16, 16, 128, 32);
        g.m_280246_(1F, 1F, 1F, 1F);
    }

    /**
     * A slim industrial scrollbar: a recessed groove with a lit
     * machined stop. Only the groove is drawn when {@code usable} is false.
     */
    public static void scrollbar(GuiGraphics g, int x, int y, int w, int h, int knobY, int knobH, boolean usable) {
        well(g, x, y, w, h);
        if (!usable) {
            return;
        }
        chamfer(g, x, knobY, w, knobH, 1, EDGE);
        g.m_280509_(x + 1, knobY + 1, x + w - 1, knobY + knobH - 1, GRAPHITE_LIGHT);
        // The centre grip is inset 3 pixels at each end, so knobH should be above 6 for it to
        // show.
        g.m_280509_(x + w / 2 - 1, knobY + 3, x + w / 2 + 1, knobY + knobH - 3, CYAN_DIM);
    }

    /** Compact amount readout: {@code 1234} below 1000, then {@code 5.4k}, {@code 12k}, {@code 3.1M}… */
    public static String amount(long n, boolean infinite) {
        if (infinite) return "\u221E";
        if (n < 1000) return Long.toString(n);
        String[] units = {"k", "M", "G", "T", "P", "E"};
        double v = n;
        int u = -1;
        // Dividing stops at the last unit, so even Long.MAX_VALUE yields an "E" value rather than
        // indexing past the array.
        while (v >= 1000 && u < units.length - 1) {
            v /= 1000;
            u++;
        }
        // One decimal only below 10, capped at 9.9 so 9.95 and up do not round to "10.0"; e.g.
        // 5432 becomes "5.4k" and 12345 becomes "12k" (truncated, not rounded). Locale.ROOT keeps
        // the decimal point a dot in every locale.
        String num = v < 10 ? String.format(Locale.ROOT, "%.1f", Math.min(v, 9.9))
                : Long.toString((long) v);
        return num + units[u];
    }
}
