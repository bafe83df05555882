package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class Screen {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_;
    public int f_96543_, f_96544_; // width, height
    protected Font f_96547_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    /** init(minecraft, width, height): sizes the screen and builds its widgets afresh. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        children.clear();
        m_7522_(null);
        m_7856_();
    }

    /** init: adds the widgets. */
    protected void m_7856_() {
    }

    /** render: the widgets, in the order added. */
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        for (AbstractWidget w : List.copyOf(children)) w.m_88315_(g, mx, my, partial);
    }

    /** renderWithTooltip: the screen, then the tooltip a widget asked for. */
    public void m_280264_(GuiGraphics g, int mx, int my, float partial) {
        m_88315_(g, mx, my, partial);
        g.finish();
    }

    /** renderBackground: darkens the world behind the screen. */
    public void m_280273_(GuiGraphics g) {
        // This draws one flat colour; the game draws a gradient over the world, or a dirt
        // background when no level is loaded.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public void m_86600_() {
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** removed: the screen was replaced or closed. */
    public void m_7861_() {
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** keyPressed: Escape closes, then the focused widget, then Tab moves the focus. */
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        if (focused != null && focused.m_7933_(key, scan, mods)) return true;
        // Only Tab moves the focus here, though the game also moves it with the arrow keys.
        if (key != 258) return false;
        List<AbstractWidget> open = children.stream().filter(w -> w.f_93623_ && w.f_93624_).toList();
        if (open.isEmpty()) return false;
        int at = open.indexOf(focused), step = m_96638_() ? -1 : 1;
        m_7522_(open.get(at < 0 ? (step > 0 ? 0 : open.size() - 1) : Math.floorMod(at + step, open.size())));
        return true;
    }

    /** charTyped: to the focused widget. */
    public boolean m_5534_(char c, int mods) {
        return focused != null && focused.m_5534_(c, mods);
    }

    /** mouseClicked: the first widget that takes the click gets the focus. */
    public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget w : List.copyOf(children)) {
            if (w.m_6375_(mx, my, button)) {
                m_7522_(w);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mx, my, button, dx, dy);
    }

    public boolean m_6348_(double mx, double my, int button) {
        dragging = false;
        return m_94729_(mx, my).filter(w -> w.m_6348_(mx, my, button)).isPresent();
    }

    public boolean m_6050_(double mx, double my, double delta) {
        return m_94729_(mx, my).filter(w -> w.m_6050_(mx, my, delta)).isPresent();
    }

    /** getChildAt */
    public Optional<AbstractWidget> m_94729_(double mx, double my) {
        return children.stream().filter(w -> w.m_5953_(mx, my)).findFirst();
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(AbstractWidget widget) {
        children.remove(widget);
    }

    /** setFocused: the old widget loses the focus, the new one gets it. */
    public void m_7522_(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.m_93692_(false);
        if (widget != null) widget.m_93692_(true);
        focused = widget;
    }

    /** setInitialFocus */
    protected void m_264313_(AbstractWidget widget) {
        m_7522_(widget);
    }

    /** hasShiftDown */
    public static boolean m_96638_() {
        return InputConstants.m_84830_(0L, 340) || InputConstants.m_84830_(0L, 344);
    }

    /** hasControlDown */
    public static boolean m_96637_() {
        return InputConstants.m_84830_(0L, 341) || InputConstants.m_84830_(0L, 345);
    }

    /** hasAltDown */
    public static boolean m_96639_() {
        return InputConstants.m_84830_(0L, 342) || InputConstants.m_84830_(0L, 346);
    }

    /** getTooltipFromItem */
    public static List<Component> m_280152_(Minecraft minecraft, ItemStack stack) {
        // The flag is fixed here, while the game follows the advanced-tooltips option.
        return stack.m_41651_(minecraft.f_91074_, TooltipFlag.Default.f_256752_);
    }
}
