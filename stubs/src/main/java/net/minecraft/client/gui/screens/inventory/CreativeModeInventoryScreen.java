/*
 * Shows the tabs as text buttons and the chosen tab's items in a grid that only draws and scrolls,
 * unlike the game's screen, which is a container screen with icon tabs whose items can be taken.
 */
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class CreativeModeInventoryScreen extends Screen {
    private static final int W = 195, H = 136, COLUMNS = 9, ROWS = 5;
    private static int selected;
    private int left, top, scroll;
    private CreativeModeTab tab;
    private List<ItemStack> items = List.of();

    /** A plain creative screen: a button per creative tab, and the chosen tab's items in a scrollable grid. */
    public CreativeModeInventoryScreen() {
        super(Component.m_237115_("itemGroup.creative"));
    }

    @Override
    protected void m_7856_() {
        left = (f_96543_ - W) / 2;
        top = (f_96544_ - H) / 2;
        List<CreativeModeTab> tabs = new ArrayList<>();
        BuiltInRegistries.f_279662_.forEach(tabs::add);
        selected = Math.min(selected, Math.max(0, tabs.size() - 1));
        int x = left, y = top - 18;
        for (int i = 0; i < tabs.size(); i++) {
            int index = i;
            int w = f_96547_.m_92852_(tabs.get(i).m_40786_()) + 8;
            if (x + w > left + W && x > left) {
                x = left;
                y -= 18;
            }
            m_142416_(Button.m_253074_(tabs.get(i).m_40786_(), b -> choose(index)).m_252987_(x, y, w, 16).m_253136_())
                    .f_93623_ = i != selected;
            x += w + 2;
        }
        tab = tabs.isEmpty() ? null : tabs.get(selected);
        items = tab == null ? List.of() : tab.m_261235_();
    }

    private void choose(int index) {
        selected = index;
        scroll = 0;
        m_232761_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        g.m_280509_(left, top, left + W, top + H, 0xFFC6C6C6);
        if (tab != null) g.m_280614_(f_96547_, tab.m_40786_(), left + 8, top + 6, 0x404040, false);
        super.m_88315_(g, mx, my, partial);
        ItemStack hovered = ItemStack.f_41583_;
        for (int i = 0; i < COLUMNS * ROWS && scroll * COLUMNS + i < items.size(); i++) {
            ItemStack stack = items.get(scroll * COLUMNS + i);
            int x = left + 9 + i % COLUMNS * 18, y = top + 18 + i / COLUMNS * 18;
            g.m_280480_(stack, x, y);
            if (mx >= x && my >= y && mx < x + 16 && my < y + 16) hovered = stack;
        }
        if (!hovered.m_41619_()) g.m_280153_(f_96547_, hovered, mx, my);
    }

    /** One row per notch. */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int rows = (items.size() + COLUMNS - 1) / COLUMNS;
        scroll = Math.max(0, Math.min(Math.max(0, rows - ROWS), scroll - (int) Math.signum(delta)));
        return true;
    }

    /** E closes, as the inventory key. */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // A fixed key code closes this screen, where the game's screens check the rebindable
        // inventory key.
        if (key != 69) return super.m_7933_(key, scan, mods);
        m_7379_();
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
