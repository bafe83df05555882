package br.alex.rasgo.client.screen;

import br.alex.rasgo.client.Ui;
import br.alex.rasgo.client.UiButton;
import br.alex.rasgo.client.UiField;
import br.alex.rasgo.net.Messages;
import br.alex.rasgo.net.Packets;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * Crafting screen: the result stack on top, an amount field with "-64/-8/-1 +1/+8/+64" steps,
 * and below it the server's preview of what is used, made or missing.
 * The preview is requested again as the amount changes; "Confirm" is active only when the preview is ok.
 */
public final class CraftScreen extends Screen
{
    /**
     * Start time for the opening sweep drawn over the panel each frame.
     */
    private final long openedAt = Util.m_137550_();


    private static final int W = 248;
    private static final int H = 224;
    /** Top of the two-column list under the status line. */
    private static final int LIST_TOP = 92;
    private static final int LIST_ROWS = 5;

    private final Screen parent;
    private final int container;
    private final ItemStack target;
    private final ItemStack shown;

    private EditBox amountBox;
    private Button confirm;
    private int request;
    private long sentAt;
    private String sentAmount = "";
    private Messages.CraftPreview preview;
    private boolean waitingCraft;
    private int scroll;
    private int left;
    private int top;

    public CraftScreen(Screen parent, int container, ItemStack target)
    {
        super(Component.m_237115_("gui.rasgo.craft"));
        this.parent = parent;
        this.container = container;
        // Both copies are cut to a count of 1, so the request and the header never carry the
        // caller's stack size.
        this.target = target.m_255036_(1);
        this.shown = target.m_255036_(1);
    }

    /** Container id this screen crafts for. */
    public int container()
    {
        return container;
    }

    @Override
    protected void m_7856_()
    {
        left = (f_96543_ - W) / 2;
        top = (f_96544_ - H) / 2;

        // init runs again on resize; the typed amount is kept across it, and a first open starts
        // at "1".
        String keep = amountBox == null ? "1" : amountBox.m_94155_();
        int labelW = f_96547_.m_92852_(Component.m_237115_("gui.rasgo.amount_label"));
        amountBox = new UiField(f_96547_, left + 12 + labelW, top + 32, 60, 14,
                Component.m_237115_("gui.rasgo.amount_box"));
        // Up to seven digits or empty, so the text always parses as a long and never passes
        // 9999999.
        amountBox.m_94153_(s -> s.matches("\\d{0,7}"));
        amountBox.m_94144_(keep);
        // Any edit clears the send time, so the next tick may send at once instead of waiting out
        // the 250 ms gap, and turns Confirm off until the preview of the new amount is in.
        amountBox.m_94151_(s -> {
            sentAt = 0;
            confirm.f_93623_ = false;
        });
        m_142416_(amountBox);
        m_264313_(amountBox);

        // Six buttons of 28 px with 2 px gaps take 178 px from left + 8, inside the 248 px panel.
        int[] steps = {-64, -8, -1, 1, 8, 64};
        int stepW = 28;
        int x = left + 8;
        for (int step : steps)
        {
            m_142416_(UiButton.of(Component.m_237113_((step > 0 ? "+" : "") + step),
                    b -> bump(step), x, top + 50, stepW, 16));
            x += stepW + 2;
        }
        //"0" asks the server for the largest amount that can be crafted.
        Component max = Component.m_237115_("gui.rasgo.max");
        // At least 32 px wide, or the label width plus 10 when that is larger; it sits
        // right-aligned with an 8 px margin.
        int maxW = Math.max(32, f_96547_.m_92852_(max) + 10);
        m_142416_(UiButton.of(max,
                b -> amountBox.m_94144_("0"), left + W - 8 - maxW, top + 31, maxW, 16));

        confirm = m_142416_(UiButton.of(Component.m_237115_("gui.rasgo.confirm"),
                b -> craft(), left + W - 88, top + H - 24, 80, 18));
        m_142416_(UiButton.of(Component.m_237115_("gui.back"),
                b -> m_7379_(), left + 8, top + H - 24, 60, 18));
        // Confirm starts off and is turned on only by an ok preview.
        confirm.f_93623_ = false;
    }

    /**
     * Clamps to 1..9999999; from "0" a press of +8 gives 8 and -64 gives 1, so the bump buttons
     * never produce the max request.
     */
    private void bump(int step)
    {
        long current = parse();
        amountBox.m_94144_(Long.toString(Math.max(1, Math.min(9999999, current + step))));
    }

    /**
     * Empty text counts as 1; the digit filter means the catch is reached only for unusual text.
     */
    private long parse()
    {
        try
        {
            return amountBox.m_94155_().isEmpty() ? 1 : Long.parseLong(amountBox.m_94155_());
        }
        catch (NumberFormatException e)
        {
            return 1;
        }
    }

    @Override
    public void m_86600_()
    {
        amountBox.m_94120_();
        String value = amountBox.m_94155_();
        // A new preview is sent only when the text differs from the last one sent, at least 250 ms
        // have passed, and no craft is pending.
        if (!waitingCraft && !value.equals(sentAmount) && Util.m_137550_() - sentAt > 250)
        {
            sentAmount = value;
            sentAt = Util.m_137550_();
            // Each request takes a new id, so only the reply to the latest one is accepted in
            // preview().
            Packets.toServer(new Messages.CraftRequest(container, target, parse(), false, ++request));
        }
    }

    private void craft()
    {
        // Guards the Enter key too, which calls this even while Confirm is off: the preview must be
        // ok and answer the latest request, which was sent for the amount now typed.
        if (preview == null || !preview.ok() || preview.request() != request
                || !sentAmount.equals(amountBox.m_94155_())) return;
        waitingCraft = true;
        confirm.f_93623_ = false; //no second press while waiting for the server
        // Sends the amount the server resolved in the preview, not the field text, so a "0"
        // request never goes out as a craft.
        Packets.toServer(new Messages.CraftRequest(container, target, preview.amount(), true, ++request));
    }

    /** Handles the server's preview reply: updates the columns or returns to the parent once the craft started. */
    public void preview(Messages.CraftPreview msg)
    {
        // A reply whose id is not the latest one is dropped; this includes previews that arrive
        // after Confirm was pressed.
        if (msg.request() != request) return; //stale reply
        if (msg.executed() && msg.ok())
        {
            //Craft started: back to the parent screen.
            f_96541_.m_91152_(parent);
            return;
        }
        // Any other reply, including a failed craft, ends the wait so tick can send previews
        // again.
        waitingCraft = false;
        preview = msg;
        // A new preview may be shorter, so the list starts again from the top.
        scroll = 0;
        if (amountBox.m_94155_().equals("0") && msg.ok())
        {
            //Replace "0" (max) with the amount the server resolved.
            amountBox.m_94144_(Long.toString(msg.amount()));
            sentAmount = amountBox.m_94155_(); //do not let tick resend the same amount
        }
        confirm.f_93623_ = msg.ok();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial)
    {
        m_280273_(g);
        Ui.panel(g, left, top, W, H);

        g.m_280614_(f_96547_, f_96539_, left + 10, top + 5, Ui.GOLD, false);
        g.m_280480_(shown, left + 10, top + 20);
        g.m_280614_(f_96547_, shown.m_41786_(), left + 30, top + 20, Ui.TEXT, false);
        g.m_280614_(f_96547_, Component.m_237115_("gui.rasgo.amount_label"), left + 8, top + 35, Ui.MUTED, false);

        super.m_88315_(g, mx, my, partial);
        Ui.sweep(g, left, top, W, H, openedAt);

        ItemStack hover = ItemStack.f_41583_;
        long hoverAmount = 0;
        if (preview != null)
        {
            Component line;
            if (preview.ok())
            {
                line = Component.m_237110_("gui.rasgo.preview_ok", fmt(preview.produced()))
                        .m_130940_(ChatFormatting.GREEN);
            }
            else
            {
                line = Component.m_237115_(
                        preview.problem().isEmpty() ? "craft.rasgo.problem.resources" : preview.problem())
                        .m_130940_(ChatFormatting.RED);
            }
            g.m_280614_(f_96547_, line, left + 8, top + LIST_TOP - 20, -1, false);

            //Ok: left column is what gets used, right column what gets made. Otherwise left lists what is missing.
            List<Messages.Line> leftLines;
            List<Messages.Line> rightLines;
            Component leftTitle;
            Component rightTitle;
            if (preview.ok())
            {
                leftLines = preview.uses();
                rightLines = preview.makes();
                leftTitle = Component.m_237115_("gui.rasgo.uses");
                rightTitle = Component.m_237115_("gui.rasgo.makes");
            }
            else
            {
                leftLines = preview.missing();
                rightLines = List.of();
                leftTitle = Component.m_237115_("gui.rasgo.missing");
                rightTitle = Component.m_237119_();
            }
            g.m_280614_(f_96547_, leftTitle, left + 8, top + LIST_TOP - 10, Ui.GOLD, false);
            g.m_280614_(f_96547_, rightTitle, left + W / 2 + 4, top + LIST_TOP - 10, Ui.GOLD, false);
            Messages.Line leftHit = list(g, leftLines, left + 8, mx, my);
            Messages.Line rightHit = list(g, rightLines, left + W / 2 + 4, mx, my);
            if (leftHit != null) { hover = leftHit.stack(); hoverAmount = leftHit.amount(); }
            else if (rightHit != null) { hover = rightHit.stack(); hoverAmount = rightHit.amount(); }

            // Extra lines go below the list: five 18 px rows plus 4 px.
            int y = top + LIST_TOP + LIST_ROWS * 18 + 4;
            if (!preview.ok() && preview.missingFuel() > 0)
            {
                g.m_280614_(f_96547_, Component.m_237110_("gui.rasgo.missing_fuel", fmt(preview.missingFuel())),
                        left + 8, y, Ui.RED, false);
                y += 10;
            }
            for (String station : preview.stations())
            {
                g.m_280614_(f_96547_, Component.m_237110_("gui.rasgo.missing_station",
                                Component.m_237115_("station.rasgo." + station.replace('/', '.'))),
                        left + 8, y, Ui.RED, false);
                y += 10;
            }
        }
        else
        {
            g.m_280614_(f_96547_, Component.m_237115_("gui.rasgo.calculating"),
                    left + 8, top + LIST_TOP - 20, Ui.MUTED, false);
        }

        if (!hover.m_41619_())
        {
            List<Component> tip = new ArrayList<>(m_280152_(f_96541_, hover));
            tip.add(Component.m_237113_("x " + fmt(hoverAmount)).m_130940_(ChatFormatting.GRAY));
            g.m_280677_(f_96547_, tip, Optional.empty(), mx, my);
        }
    }

    /** Draws a list of "lines" (stack+amount) and returns the one under the mouse, if any. */
    private Messages.Line list(GuiGraphics g, List<Messages.Line> lines, int x, int mx, int my)
    {
        // Each column is 112 px wide, half the panel less 12.
        int colW = W / 2 - 12;
        Ui.well(g, x, top + LIST_TOP, colW, LIST_ROWS * 18);
        Messages.Line hovered = null;
        for (int i = 0; i < LIST_ROWS; i++)
        {
            int idx = scroll + i;
            // Stops early when the list has fewer entries than the rows left after scroll.
            if (idx >= lines.size()) break;
            Messages.Line entry = lines.get(idx);
            int y = top + LIST_TOP + i * 18 + 1;
            g.m_280480_(entry.stack(), x + 1, y);
            String text = Ui.amount(entry.amount(), false) + "  "
                    + entry.stack().m_41786_().getString();
            // The text is trimmed to the column less the 22 px taken by the icon.
            g.m_280056_(f_96547_, f_96547_.m_92834_(text, colW - 22), x + 20, y + 4, Ui.TEXT, false);
            if (mx >= x && mx < x + colW && my >= y && my < y + 18) hovered = entry;
        }
        return hovered;
    }

    private static String fmt(long n)
    {
        return NumberFormat.getIntegerInstance().format(n);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta)
    {
        // The scroll limit comes from the longest of the three lists, so a scroll is shared by
        // both columns.
        int size = preview == null ? 0
                : Math.max(Math.max(preview.uses().size(), preview.makes().size()),
                        preview.missing().size());
        // Moves one row per wheel event, held between 0 and size - 5; with 5 rows or fewer it
        // stays at 0.
        scroll = Math.max(0, Math.min(Math.max(0, size - LIST_ROWS), scroll - (int) Math.signum(delta)));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods)
    {
        // Enter and keypad Enter confirm the craft.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)
        {
            craft();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public void m_7379_()
    {
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_()
    {
        return false;
    }
}
