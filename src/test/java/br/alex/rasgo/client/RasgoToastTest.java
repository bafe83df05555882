/*
 * Checks when queued error toasts appear and expire on the HUD. shownAt moves the game clock,
 * draws one frame and counts the drawn text entries that begin with the prefix in the filter. Five
 * toasts are queued up front, and frames are then drawn at rising times.
 */
package br.alex.rasgo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.alex.rasgo.net.Messages;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RenderGuiEvent;

import org.junit.jupiter.api.Test;

class RasgoToastTest {
    /** Draws a HUD frame at that game time and counts the toast titles on it. */
    private static long shownAt(long millis) {
        // The shared clock is set before the frame is built, so what is shown depends only on the
        // argument and not on real time.
        Util.millis = millis;
        GuiGraphics g = new GuiGraphics();
        RasgoToast.onHud(new RenderGuiEvent.Post(new Window(), g));
        return g.drawn().stream().filter(d -> d.kind().equals("text") && d.what().startsWith("#FF6B6B")).count();
    }

    @Test
    void fourAtOnceEachForFiveSecondsFromItsFirstFrame() {
        for (int i = 0; i < 5; i++) {
            RasgoToast.show(Messages.Toast.Kind.ERROR, Component.m_237113_("full"), new ItemStack(Items.f_42594_));
        }
        // Trace: four toasts show from the frame at 1000 through 5999. At 6000 those four expire
        // and the fifth shows alone until 10999.
        assertEquals(4, shownAt(1_000));
        assertEquals(4, shownAt(5_999));
        assertEquals(1, shownAt(6_000));
        assertEquals(1, shownAt(10_999));
        assertEquals(0, shownAt(11_000));
    }
}
