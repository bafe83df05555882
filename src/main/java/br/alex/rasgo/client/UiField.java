package br.alex.rasgo.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Theme-aware text field: a steel well with a lit cyan underline while
 * focused, vanilla editing underneath (caret, selection, clipboard).
 * The vanilla border is switched off while the editor paints inside the well.
 */
public class UiField extends EditBox {

    public UiField(Font font, int x, int y, int w, int h, Component message) {
        super(font, x, y, w, h, message);
        this.m_94202_(Ui.TEXT);
    }

    @Override
    public void m_87963_(GuiGraphics g, int mx, int my, float partial) {
        if (!this.m_94213_()) return;
        Ui.field(g, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, this.m_93696_());

        // the vanilla editor, inset into the well with room for a caret
        g.m_280168_().m_85836_();
        // The pose shifts the editor 4 pixels right and centres the 8-pixel text line vertically.
        g.m_280168_().m_252880_(4F, (this.f_93619_ - 8) / 2, 0F);
        this.m_94182_(false);
        // Width is narrowed by 8 so text and caret fit inside the well with 4 pixels each side;
        // finally restores width, border and pose even if rendering throws, since the field's
        // width and border are shared state that hit-testing and layout also read.
        this.f_93618_ -= 8;
        try {
            super.m_87963_(g, mx, my, partial);
        } finally {
            this.f_93618_ += 8;
            this.m_94182_(true);
            g.m_280168_().m_85849_();
        }
    }
}
