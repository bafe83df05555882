/*
 * Screen for a device menu that shows the filter slots, the player inventory and a row of buttons,
 * each of which sends a DeviceAction packet tagged with this menu's container id. The screen keeps
 * no settings of its own. Every container tick it rebuilds the button labels from the menu's
 * values (blacklist, match, writable), so the text changes when the menu's values change.
 * Connectors get priority buttons and a read/write toggle, while other devices get interval
 * buttons.
 */
package br.alex.rasgo.client.screen;

import br.alex.rasgo.client.Ui;
import br.alex.rasgo.client.UiButton;
import br.alex.rasgo.device.DeviceBlockEntity;
import br.alex.rasgo.device.DeviceKind;
import br.alex.rasgo.menu.DeviceMenu;
import br.alex.rasgo.net.Messages;
import br.alex.rasgo.net.Packets;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class DeviceScreen extends AbstractContainerScreen<DeviceMenu>
{
    private final long openedAt = Util.m_137550_();


    private Button modeButton;
    private Button matchButton;
    private Button writableButton;

    public DeviceScreen(DeviceMenu menu, Inventory inv, Component title)
    {
        super(menu, inv, title);
        // Panel is 176 wide and 230 tall, with the inventory label at y 136. These are set in the
        // constructor because the inherited init reads them to centre the panel.
        f_97726_ = 176;
        f_97727_ = 230;
        f_97731_ = 136;
    }

    @Override
    protected void m_7856_()
    {
        super.m_7856_();
        int y = f_97736_ + 78;
        // Two buttons share one row: (176 - 16 - 2) / 2 = 79 each. Mode sits at x 8, and match
        // sits at x 10 + 79 = 89, so it ends at 168, leaving 8 px on both sides.
        int half = (f_97726_ - 16 - 2) / 2;
        // Starts with an empty label. The first container tick fills it in, so no label text is
        // set during init.
        modeButton = m_142416_(UiButton.of(Component.m_237119_(),
                b -> send(Messages.DeviceAction.Kind.BLACKLIST), f_97735_ + 8, y, half, 16));
        matchButton = m_142416_(UiButton.of(Component.m_237119_(),
                b -> send(Messages.DeviceAction.Kind.MATCH), f_97735_ + 10 + half, y, half, 16));
        // Decided once per init. The -/+ buttons send priority actions for connectors and interval
        // actions for every other kind.
        boolean connector = f_97732_.kind() == DeviceKind.CONNECTOR;
        m_142416_(UiButton.of(Component.m_237113_("-"),
                b -> send(connector ? Messages.DeviceAction.Kind.PRIORITY_DOWN
                        : Messages.DeviceAction.Kind.INTERVAL_DOWN), f_97735_ + 8, y + 18, 16, 16));
        // Placed at 176 - 24 = 152, so its right edge lines up with the 8 px margin.
        m_142416_(UiButton.of(Component.m_237113_("+"),
                b -> send(connector ? Messages.DeviceAction.Kind.PRIORITY_UP
                        : Messages.DeviceAction.Kind.INTERVAL_UP), f_97735_ + f_97726_ - 24, y + 18,
                16, 16));
        // Only connectors get this button. For other kinds the field stays null, which the tick
        // checks before relabelling.
        if (connector)
        {
            // The lit state reads the menu's writable flag each time, so the highlight follows the
            // synced value.
            writableButton = m_142416_(UiButton.of(Component.m_237119_(),
                    b -> send(Messages.DeviceAction.Kind.WRITABLE),
                    f_97735_ + 8, y + 36, f_97726_ - 16, 16)
                    .lit(f_97732_::writable).tip(Component.m_237115_("gui.rasgo.device.writable_help")));
        }
    }

    private void send(Messages.DeviceAction.Kind kind)
    {
        Packets.toServer(new Messages.DeviceAction(f_97732_.f_38840_, kind));
    }

    @Override
    protected void m_181908_()
    {
        super.m_181908_();
        // Labels come straight from the menu every tick.
        modeButton.m_93666_(Component.m_237115_(f_97732_.blacklist()
                ? "gui.rasgo.device.blacklist" : "gui.rasgo.device.whitelist"));
        // Translation key is built from the enum name lowercased with Locale.ROOT, so the key does
        // not change with the system locale.
        matchButton.m_93666_(Component.m_237115_("gui.rasgo.device.match."
                + f_97732_.match().name().toLowerCase(Locale.ROOT)));
        if (writableButton != null)
        {
            writableButton.m_93666_(Component.m_237115_(f_97732_.writable()
                    ? "gui.rasgo.device.read_write" : "gui.rasgo.device.read_only"));
        }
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
        //Filter config: 2 rows of 9 slots.
        for (int i = 0; i < DeviceBlockEntity.FILTER_SLOTS; i++)
        {
            // Slots wrap every 9. Slot i goes at column i % 9 and row i / 9, so i = 10 lands at
            // column 1, row 1.
            Ui.slot(g, f_97735_ + DeviceMenu.FILTER_X + (i % 9) * 18, f_97736_ + DeviceMenu.FILTER_Y + (i / 9) * 18);
        }
        //Player inventory, then the hotbar below it.
        for (int r = 0; r < 3; r++)
        {
            for (int c = 0; c < 9; c++)
            {
                Ui.slot(g, f_97735_ + DeviceMenu.FILTER_X + c * 18, f_97736_ + DeviceMenu.INVENTORY_Y + r * 18);
            }
        }
        for (int c = 0; c < 9; c++)
        {
            // The hotbar is 58 px below the inventory top: three rows of 18 (54) plus a 4 px gap.
            Ui.slot(g, f_97735_ + DeviceMenu.FILTER_X + c * 18, f_97736_ + DeviceMenu.INVENTORY_Y + 58);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my)
    {
        g.m_280614_(f_96547_, f_96539_, 10, 5, Ui.GOLD, false);
        g.m_280614_(f_96547_, Component.m_237115_("gui.rasgo.device.filter"), 8, 27, Ui.CYAN, false);
        String status = "gui.rasgo.device.status." + f_97732_.status().name().toLowerCase(Locale.ROOT);
        g.m_280614_(f_96547_, Component.m_237115_(status), 8, 18,
                f_97732_.status() == DeviceBlockEntity.Status.OK ? Ui.GREEN : Ui.MUTED, false);
        Component value = f_97732_.kind() == DeviceKind.CONNECTOR
                ? Component.m_237110_("gui.rasgo.device.priority", f_97732_.priority())
                : Component.m_237110_("gui.rasgo.device.interval", f_97732_.interval());
        // Centred at half the panel width, level with the -/+ buttons, which sit at y 96 and are
        // 16 tall.
        g.m_280653_(f_96547_, value, f_97726_ / 2, 100, Ui.TEXT);
        g.m_280614_(f_96547_, f_169604_, 8, f_97731_, Ui.MUTED, false);
    }
}
