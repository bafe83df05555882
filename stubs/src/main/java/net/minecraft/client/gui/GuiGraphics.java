package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class GuiGraphics {
    /** One recorded draw: kind (text, item, fill, blit, widget, tooltip), GUI position after the pose, and what. */
    public record Draw(String kind, float x, float y, String what) {
        @Override
        public String toString() {
            return kind + " " + num(x) + "," + num(y) + " " + what;
        }
    }

    private final List<Draw> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource(drawn::add);
    private final float[] tint = {1F, 1F, 1F, 1F};
    /** A widget tooltip asked for during this frame, drawn once the screen is done. */
    private List<String> deferred;
    private int deferredX, deferredY;

    /** Everything drawn so far, in order. */
    public List<Draw> drawn() {
        return drawn;
    }

    /** The printable frame: every draw but the plain fills. */
    public List<String> lines() {
        return drawn.stream().filter(d -> !d.kind().equals("fill")).map(Draw::toString).toList();
    }

    /** Records a draw at x,y moved by the current pose. */
    public void record(String kind, float x, float y, String what) {
        Vector3f p = pose.apply(x, y);
        drawn.add(new Draw(kind, p.x, p.y, what));
    }

    static String num(float v) {
        return v == Math.round(v) ? Integer.toString(Math.round(v)) : String.format(java.util.Locale.ROOT, "%.1f", v);
    }

    static String hex(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int x = Math.min(x1, x2), y = Math.min(y1, y2);
        record("fill", x, y, num(Math.abs(x2 - x1) * pose.scaleX()) + "x" + num(Math.abs(y2 - y1) * pose.scaleY())
                + " " + hex(color) + String.format("/%02X", color >>> 24));
    }

    /** drawManaged: runs the drawing, then flushes. */
    public void m_286007_(Runnable drawing) {
        drawing.run();
        m_280262_();
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        String color = tint[0] == 1F && tint[1] == 1F && tint[2] == 1F ? "" : " " + hex(
                Math.round(tint[0] * 255) << 16 | Math.round(tint[1] * 255) << 8 | Math.round(tint[2] * 255));
        record("blit", x, y, w + "x" + h + " " + texture + " @" + num(u) + "," + num(v) + color);
    }

    /** setColor: the tint of later blits. */
    public void m_280246_(float r, float g, float b, float a) {
        tint[0] = r;
        tint[1] = g;
        tint[2] = b;
        tint[3] = a;
    }

    /** drawString(font, text, x, y, color, shadow); returns where the text ends. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        record("text", x, y, hex(color) + " \"" + text + "\"");
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, Font.text(text), x, y, color, shadow);
    }

    /** drawCenteredString: centred on x, with shadow. */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        m_280056_(font, s, x - font.m_92895_(s) / 2, y, color, true);
    }

    /** renderTooltip(font, text, x, y) */
    public void m_280557_(Font font, Component text, int x, int y) {
        m_280677_(font, List.of(text), Optional.empty(), x, y);
    }

    /** renderTooltip(font, lines, image, x, y) */
    public void m_280677_(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        tooltip(lines.stream().map(Component::getString).toList(), x, y);
    }

    /** A tooltip box: it sits right of and above the mouse. */
    public void tooltip(List<String> lines, int x, int y) {
        if (lines.isEmpty()) return;
        StringBuilder what = new StringBuilder();
        for (String line : lines) what.append(what.length() == 0 ? "\"" : " | \"").append(line).append('"');
        // The box is always put at x + 12, y - 12 here. The game moves a tooltip that would run
        // off the window.
        record("tooltip", x + 12, y - 12, what.toString());
    }

    /** renderTooltip(font, stack, x, y): the stack's tooltip lines. */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        m_280677_(font, Screen.m_280152_(Minecraft.m_91087_(), stack), Optional.empty(), x, y);
    }

    /** renderItem: a non-empty stack recorded with its id and count, and "glint" when its item says it is foil. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) record("item", x, y, describe(stack) + (stack.m_41720_().m_5812_(stack) ? " glint" : ""));
    }

    public static String describe(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " x" + stack.m_41613_();
    }

    /** bufferSource: where item models are queued until flushed. */
    public MultiBufferSource.BufferSource m_280091_() {
        return buffers;
    }

    /** flush */
    public void m_280262_() {
        buffers.m_109911_();
    }

    /** Asks for a widget tooltip at the end of the frame (the last asked wins). */
    public void deferTooltip(List<String> lines, int x, int y) {
        deferred = lines;
        deferredX = x;
        deferredY = y;
    }

    /** Draws the deferred tooltip, if any, and flushes: the end of a frame. */
    public void finish() {
        if (deferred != null) tooltip(deferred, deferredX, deferredY);
        deferred = null;
        m_280262_();
    }
}
