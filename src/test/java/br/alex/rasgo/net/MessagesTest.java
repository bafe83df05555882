/*
 * Writes a TerminalAction, a TerminalSync and a TerminalInfo in sequence to one buffer and reads
 * each back, checking its fields. Because no bytes remain at the end, each read consumed exactly
 * what its write produced.
 */
package br.alex.rasgo.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class MessagesTest {
    @Test
    void terminalMessagesComeBackFromTheirBytes() {
        // A named stack of 3 checks that tag data travels with the item.
        ItemStack named = new ItemStack(Items.f_41905_, 3);
        named.m_41784_().m_128359_("Name", "x");
        ByteBuf bytes = Unpooled.buffer();
        FriendlyByteBuf b = new FriendlyByteBuf(bytes);
        new Messages.TerminalAction(7, Messages.TerminalAction.Kind.TAKE_HALF, named).write(b);
        // Long.MAX_VALUE as the count and 1L << 40 as the info total check that values beyond int
        // range survive.
        new Messages.TerminalSync(7, true, List.of(new Messages.Entry(named, Long.MAX_VALUE, true, 42))).write(b);
        new Messages.TerminalInfo(7, Component.m_237110_("gui.rasgo.totals", 16, 1), 1L << 40, 1, true).write(b);

        Messages.TerminalAction action = Messages.TerminalAction.read(b);
        assertEquals(Messages.TerminalAction.Kind.TAKE_HALF, action.kind());
        assertTrue(ItemStack.m_41728_(named, action.target()));
        Messages.TerminalSync sync = Messages.TerminalSync.read(b);
        Messages.Entry e = sync.entries().get(0);
        assertTrue(sync.reset() && e.infinite() && ItemStack.m_41728_(named, e.stack()));
        assertEquals(List.of(7, Long.MAX_VALUE, 42L), List.of(sync.container(), e.count(), e.recent()));
        Messages.TerminalInfo info = Messages.TerminalInfo.read(b);
        assertEquals(List.of(1L << 40, 1, true), List.of(info.total(), info.types(), info.canCraft()));
        assertEquals(Component.m_237110_("gui.rasgo.totals", 16, 1).getString(), info.status().getString());
        assertEquals(0, bytes.readableBytes());
    }
}
