/*
 * Screen for a management menu that draws upgrade and card slots plus the player inventory, with a
 * column of network toggles on the right. A ManageSync snapshot drives everything shown. It starts
 * from the last one received and is replaced by sync() for this container id, and each replacement
 * relabels the toggles, updates their highlight and enables or disables the security button. A
 * toggle never changes the snapshot locally. It sends the opposite of the synced value and waits
 * for the next sync. The security button opens SecurityScreen with this screen as parent.
 */
package br.alex.rasgo.client.screen;

import br.alex.rasgo.client.ClientHandlers;
import br.alex.rasgo.client.Ui;
import br.alex.rasgo.client.UiButton;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.menu.ManagementMenu;
import br.alex.rasgo.net.Messages;
import br.alex.rasgo.net.Packets;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Management Console UI: upgrade slots, card slots, network toggles
 * and the player inventory.
 */
public final class ManagementScreen extends AbstractContainerScreen<ManagementMenu>
{
    private final long openedAt = Util.m_137550_();

    /**
     * Can be null before any sync arrives, so every read checks for null first.
     */
    private Messages.ManageSync state;
    private Button chunkButton;
    private Button pipesButton;
    private Button securityButton;

    public ManagementScreen(ManagementMenu menu, Inventory inv, Component title)
    {
        super(menu, inv, title);
        f_97726_ = 176;
        f_97727_ = 216;
        f_97731_ = 122;
        //Start from the last sync received so the panel is filled before a new one arrives.
        state = ClientHandlers.lastManage();
    }

    @Override
    protected void m_7856_()
    {
        super.m_7856_();
        //Network toggles in a column on the right of the card slots.
        int x = f_97735_ + f_97726_ - 8 - 58;
        // Sends the inverse of the synced flag. With no state yet it sends "off" (0). The label is
        // set by refreshButtons.
        chunkButton = m_142416_(UiButton.of(Component.m_237119_(),
                b -> toggle(Messages.ManageAction.Kind.CHUNK_LOADING,
                        state != null && !state.chunkLoading()), x, f_97736_ + 61, 58, 16)
                .lit(() -> state != null && state.chunkLoading()));
        pipesButton = m_142416_(UiButton.of(Component.m_237119_(),
                b -> toggle(Messages.ManageAction.Kind.EXTERNAL_ACCESS,
                        state != null && !state.externalAccess()),
                x, f_97736_ + 88, 58, 16)
                .lit(() -> state != null && state.externalAccess()));
        // Passes this screen and the container id, so the security screen can come back here.
        securityButton = m_142416_(UiButton.of(Component.m_237115_("gui.rasgo.security"),
                b -> f_96541_.m_91152_(new SecurityScreen(this, f_97732_.f_38840_)),
                x, f_97736_ + 108, 58, 16));
        // Runs after the buttons exist. refreshButtons returns early while chunkButton is null,
        // which covers a sync that arrives before init.
        refreshButtons();
    }

    private void toggle(Messages.ManageAction.Kind kind, boolean on)
    {
        // Toggles use an empty string and null for the unused fields. The boolean is encoded as 1
        // or 0.
        Packets.toServer(new Messages.ManageAction(f_97732_.f_38840_, kind, "", null, on ? 1 : 0));
    }

    public void sync(Messages.ManageSync msg)
    {
        // Ignores syncs for another open container.
        if (msg.container() != f_97732_.f_38840_) return;
        this.state = msg;
        refreshButtons();
    }

    private void refreshButtons()
    {
        if (chunkButton == null) return;
        boolean chunk = state != null && state.chunkLoading();
        boolean pipes = state != null && state.externalAccess();
        chunkButton.m_93666_(Component.m_237115_(chunk ? "gui.rasgo.on" : "gui.rasgo.off"));
        pipesButton.m_93666_(Component.m_237115_(pipes ? "gui.rasgo.on" : "gui.rasgo.off"));
        // Either the USERS or the SECURITY right bit is enough to enable the button. With no
        // state, it stays disabled.
        boolean security = state != null && (state.rights() & (Messages.ManageSync.USERS | Messages.ManageSync.SECURITY)) != 0;
        securityButton.f_93623_ = security;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial)
    {
        m_280273_(g);
        super.m_88315_(g, mx, my, partial);
        Ui.sweep(g, f_97735_, f_97736_, f_97726_, f_97727_, openedAt);
        m_280072_(g, mx, my);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my)
    {
        Ui.panel(g, f_97735_, f_97736_, f_97726_, f_97727_);
        //8 upgrade slots, then the card slots in rows of 5.
        for (int i = 0; i < NetworkRecord.UPGRADE_SLOTS; i++) Ui.slot(g, f_97735_ + ManagementMenu.UPGRADE_X + i * 20, f_97736_ + ManagementMenu.UPGRADE_Y);
        for (int i = 0; i < NetworkRecord.CARD_SLOTS; i++)
        {
            // Card slots wrap every 5. Slot i = 7 lands at column 2, row 1.
            Ui.slot(g, f_97735_ + ManagementMenu.UPGRADE_X + (i % 5) * 20, f_97736_ + ManagementMenu.CARD_Y + (i / 5) * 20);
        }
        for (int r = 0; r < 3; r++)
        {
            for (int c = 0; c < 9; c++) Ui.slot(g, f_97735_ + ManagementMenu.UPGRADE_X + c * 18, f_97736_ + ManagementMenu.INVENTORY_Y + r * 18);
        }
        // Hotbar row, 58 px below the inventory top: three rows of 18 plus a 4 px gap.
        for (int c = 0; c < 9; c++) Ui.slot(g, f_97735_ + ManagementMenu.UPGRADE_X + c * 18, f_97736_ + ManagementMenu.INVENTORY_Y + 58);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my)
    {
        g.m_280614_(f_96547_, f_96539_, 10, 5, Ui.GOLD, false);
        //Section titles right above each row of slots.
        g.m_280614_(f_96547_, Component.m_237115_("gui.rasgo.upgrades"), 8, 20, Ui.CYAN, false);
        g.m_280614_(f_96547_, Component.m_237115_("gui.rasgo.cards"), 8, 52, Ui.CYAN, false);
        //Names of the network toggles, above each button.
        g.m_280614_(f_96547_, Component.m_237115_("gui.rasgo.chunk_loading"), f_97726_ - 8 - 58, 52, Ui.MUTED, false);
        g.m_280614_(f_96547_, Component.m_237115_("gui.rasgo.pipes"), f_97726_ - 8 - 58, 79, Ui.MUTED, false);
        // Skips the line when there is no state or the status text is empty.
        if (state != null && !state.status().getString().isEmpty())
        {
            //Status line left of the buttons, trimmed to fit.
            g.m_280056_(f_96547_, f_96547_.m_92834_(state.status().getString(), 108), 8, 106, Ui.CYAN, false);
        }
        // Player inventory title at the inventory label y, 122.
        g.m_280614_(f_96547_, f_169604_, 8, f_97731_, Ui.MUTED, false);
    }
}
