/*
 * A button that runs its press callback on a left click or on Enter, Space or keypad Enter.
 */
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Button extends AbstractWidget {
    /** DEFAULT_NARRATION */
    public static final CreateNarration f_252438_ = Supplier::get;

    protected final OnPress onPress;

    /**
     * The narration argument is ignored here; the game's Button keeps it for narration.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public interface CreateNarration {
        Component m_253229_(Supplier<Component> message);
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** onPress */
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    @Override
    public void m_5716_(double mx, double my) {
        m_5691_();
    }

    /** Enter, Space or keypad Enter press a focused button. */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (!f_93623_ || !f_93624_ || key != 257 && key != 32 && key != 335) return false;
        m_5691_();
        return true;
    }

    @Override
    protected String kind() {
        return "button";
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float partial) {
        // A flat fill stands in for the game's textured button sprite.
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_,
                !f_93623_ ? 0xFF333333 : m_198029_() ? 0xFF8080A0 : 0xFF6F6F6F);
        g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2,
                m_252907_() + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** pos */
        public Builder m_252794_(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** size */
        public Builder m_253046_(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            return m_252794_(x, y).m_253046_(width, height);
        }

        /** build */
        public Button m_253136_() {
            Button b = new Button(x, y, width, height, message, onPress, f_252438_);
            b.m_257544_(tooltip);
            return b;
        }
    }
}
