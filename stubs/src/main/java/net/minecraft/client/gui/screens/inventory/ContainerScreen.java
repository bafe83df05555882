package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ContainerScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    /** A plain window over any menu: its own rows of slots above the player's 36 (the inventory alone: 166 high). */
    public ContainerScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        int rows = (Math.max(0, menu.f_38839_.size() - 36) + 8) / 9;
        f_97727_ = rows == 0 ? 166 : 114 + rows * 18;
        f_97731_ = f_97727_ - 94;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        super.m_88315_(g, mx, my, partial);
        m_280072_(g, mx, my);
    }

    /** The inventory's own label only under a container's rows. */
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        if (f_97727_ != 166) super.m_280003_(g, mx, my);
        else g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        // This stub fills a flat grey box, where the game's container screen draws its texture.
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
    }
}
