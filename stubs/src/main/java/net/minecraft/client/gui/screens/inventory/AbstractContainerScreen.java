package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176, f_97727_ = 166; // imageWidth, imageHeight
    protected int f_97735_, f_97736_; // leftPos, topPos
    protected final T f_97732_; // menu
    protected int f_97728_ = 8, f_97729_ = 6; // title label x, y
    protected int f_97730_ = 8, f_97731_; // inventory label x, y
    protected final Component f_169604_; // playerInventoryTitle
    protected Slot f_97734_; // hoveredSlot

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97731_ = f_97727_ - 94;
    }

    /** getMenu */
    public T m_6262_() {
        return f_97732_;
    }

    /** Forge's public leftPos / topPos (used by the viewers' stand-ins). */
    public int getGuiLeft() {
        return f_97735_;
    }

    public int getGuiTop() {
        return f_97736_;
    }

    /** init: centres the window. */
    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** render: background, widgets, then (window-relative) slots with items, labels and the carried stack. */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_7286_(g, partial, mx, my);
        super.m_88315_(g, mx, my, partial);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0F);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            g.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            if (hovering(slot, mx, my)) {
                f_97734_ = slot;
                g.m_280509_(slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16, slot.f_40221_ + 16, 0x80FFFFFF);
            }
        }
        m_280003_(g, mx, my);
        ItemStack carried = f_97732_.m_142621_();
        if (!carried.m_41619_()) g.record("carried", mx - f_97735_ - 8, my - f_97736_ - 8, GuiGraphics.describe(carried));
        g.m_280168_().m_85849_();
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics g, float partial, int mx, int my);

    /** renderLabels: the title and the inventory title, relative to the window. */
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    /** renderTooltip: the hovered slot's item while nothing is carried. */
    protected void m_280072_(GuiGraphics g, int mx, int my) {
        if (f_97732_.m_142621_().m_41619_() && f_97734_ != null && f_97734_.m_6657_()) {
            g.m_280153_(f_96547_, f_97734_.m_7993_(), mx, my);
        }
    }

    private boolean hovering(Slot slot, double mx, double my) {
        double x = mx - f_97735_, y = my - f_97736_;
        return x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17;
    }

    private Slot slotAt(double mx, double my) {
        for (Slot slot : f_97732_.f_38839_) if (hovering(slot, mx, my)) return slot;
        return null;
    }

    /**
     * This always ticks the container; the game closes the container instead once the player is
     * dead or removed.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        m_181908_();
    }

    /** containerTick */
    protected void m_181908_() {
    }

    /**
     * mouseClicked: widgets first; then a slot click (shift: quick move, middle: clone) or, outside
     * the window, slot -999 (throws the carried stack).
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Double-click collecting and drag-spreading of a stack, which the game's version does,
        // are not handled here.
        if (super.m_6375_(mx, my, button)) return true;
        Slot slot = slotAt(mx, my);
        boolean outside = mx < f_97735_ || my < f_97736_ || mx >= f_97735_ + f_97726_ || my >= f_97736_ + f_97727_;
        if (slot == null && !outside) return false;
        int id = slot != null ? slot.f_40219_ : -999;
        if (button == 2) m_6597_(slot, id, button, ClickType.CLONE);
        else if (button <= 1) m_6597_(slot, id, button, slot != null && m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    /** slotClicked: through the game mode to the client and server menus. */
    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, slotId, button, type, f_96541_.f_91074_);
    }

    /** keyPressed: Escape or E close; 1-9 swap the hovered slot with the hotbar; Q throws from it. */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (super.m_7933_(key, scan, mods)) return true;
        // The keys are fixed here, whereas the game reads the inventory, hotbar and drop bindings
        // from the options, so rebinding changes them.
        if (key == 69) {
            m_7379_();
            return true;
        }
        if (f_97734_ == null || !f_97732_.m_142621_().m_41619_()) return false;
        if (key >= 49 && key <= 57) m_6597_(f_97734_, f_97734_.f_40219_, key - 49, ClickType.SWAP);
        else if (key == 81) m_6597_(f_97734_, f_97734_.f_40219_, m_96637_() ? 1 : 0, ClickType.THROW);
        else return false;
        return true;
    }

    /** onClose: the player closes the container (told to the server), then the screen. */
    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    /** removed: the client menu is let go. */
    @Override
    public void m_7861_() {
        if (f_96541_.f_91074_ != null) f_97732_.m_6877_(f_96541_.f_91074_);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
