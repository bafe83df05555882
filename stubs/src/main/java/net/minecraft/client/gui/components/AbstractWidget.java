package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class AbstractWidget {
    private int x, y;
    protected int f_93618_, f_93619_; // width, height
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    protected boolean f_93622_; // hovered in the last frame
    private Component message;
    private Tooltip tooltip;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** render: records the widget, draws it, and asks for its tooltip while hovered. */
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        if (!f_93624_) return;
        f_93622_ = mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
        g.record(kind(), x, y, f_93618_ + "x" + f_93619_ + " " + state());
        m_87963_(g, mx, my, partial);
        if (tooltip != null && f_93622_) g.deferTooltip(tooltip.lines(), mx, my);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics g, int mx, int my, float partial);

    /** How the host's frame print names this widget. */
    protected String kind() {
        return "widget";
    }

    /** What the frame print shows of this widget. */
    protected String state() {
        return "\"" + message.getString() + "\" " + (f_93623_ ? "active" : "inactive") + (focused ? " focused" : "");
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** setTooltip */
    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /** isFocused */
    public boolean m_93696_() {
        return focused;
    }

    /** setFocused */
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    /** isHoveredOrFocused */
    public boolean m_198029_() {
        return f_93622_ || focused;
    }

    /** isMouseOver */
    public boolean m_5953_(double mx, double my) {
        return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    /** mouseClicked: a left click inside an active, visible widget. */
    public boolean m_6375_(double mx, double my, int button) {
        // Unlike the game, which plays the button click sound before onClick, this stub plays no
        // sound.
        if (button != 0 || !m_5953_(mx, my)) return false;
        m_5716_(mx, my);
        return true;
    }

    /** onClick */
    public void m_5716_(double mx, double my) {
    }

    /** mouseReleased */
    public boolean m_6348_(double mx, double my, int button) {
        return button == 0;
    }

    /** mouseDragged */
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        return button == 0;
    }

    /** mouseScrolled */
    public boolean m_6050_(double mx, double my, double delta) {
        return false;
    }

    /** keyPressed */
    public boolean m_7933_(int key, int scan, int mods) {
        return false;
    }

    /** charTyped */
    public boolean m_5534_(char c, int mods) {
        return false;
    }
}
