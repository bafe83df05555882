/*
 * Writes two ManageAction messages and one ManageSync to a single buffer, then reads them back in
 * the same order and checks that every field survives the round trip. It also expects write to
 * throw for a password longer than 64 characters.
 */
package br.alex.rasgo.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** The console's two messages: an action with or without a target, and the full sync with its rights bits. */
class ManageMessagesTest {
    @Test
    void manageMessagesComeBackFromTheirBytes() {
        FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer());
        UUID bob = UUID.randomUUID();
        // A 64-character password is the longest write accepts; the role action carries an empty
        // string and a target UUID instead.
        Messages.ManageAction set = new Messages.ManageAction(3, Messages.ManageAction.Kind.SET_PASSWORD, "p".repeat(64), null, 0);
        Messages.ManageAction role = new Messages.ManageAction(3, Messages.ManageAction.Kind.SET_ROLE, "", bob, 1);
        set.write(b);
        role.write(b);
        Messages.ManageSync sync = new Messages.ManageSync(3, "PASSWORD", true, "Dev",
                List.of(new Messages.Member(bob, "Bob", "ADMIN")), List.of("Eve"), false, true,
                Messages.ManageSync.UPGRADES | Messages.ManageSync.USERS, Component.m_237115_("message.rasgo.access.done"));
        sync.write(b);

        assertEquals(List.of(set, role), List.of(Messages.ManageAction.read(b), Messages.ManageAction.read(b)));
        Messages.ManageSync back = Messages.ManageSync.read(b);
        // The rights bits UPGRADES | USERS are expected to read back as 3, and the status
        // component to render as "Done".
        assertEquals(List.of(3, "PASSWORD", true, "Dev", sync.members(), List.of("Eve"), false, true, 3, "Done"),
                List.of(back.container(), back.mode(), back.hasPassword(), back.owner(), back.members(), back.online(),
                        back.chunkLoading(), back.externalAccess(), back.rights(), back.status().getString()));
        // A password past 64 characters never leaves the client.
        assertThrows(RuntimeException.class, () -> new Messages.ManageAction(3,
                Messages.ManageAction.Kind.SET_PASSWORD, "p".repeat(65), null, 0).write(b));
    }
}
