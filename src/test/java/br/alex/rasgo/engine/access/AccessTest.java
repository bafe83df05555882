/*
 * Tests the Access rules: which actions each role may take under each mode, the single claim of an
 * unowned Access, and password unlocking with a lockout per player. access() restores a fixture
 * with one owner, one admin, one user and a shared password hash. allows() takes a player id, a
 * flag and an action.
 */
package br.alex.rasgo.engine.access;

import br.alex.rasgo.engine.access.Access.Action;
import br.alex.rasgo.engine.access.Access.Mode;
import br.alex.rasgo.engine.access.Access.Outcome;
import br.alex.rasgo.engine.access.Access.Role;
import org.junit.jupiter.api.Test;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class AccessTest {

    private static final UUID OWNER = UUID.randomUUID();
    private static final UUID ADMIN = UUID.randomUUID();
    private static final UUID USER = UUID.randomUUID();
    private static final UUID STRANGER = UUID.randomUUID();
    /**
     * Every fixture shares this one hash, so each restored Access takes the same password.
     */
    private static final Password SECRET = Password.hash("open sesame");

    /**
     * OPERATE is what a user gets. ADMINISTER adds device, upgrade and user management, and leaves
     * out TRANSFER_OWNERSHIP, which only the owner passes here.
     */
    private static final Set<Action> OPERATE = EnumSet.of(Action.VIEW, Action.DEPOSIT, Action.WITHDRAW, Action.CRAFT);
    private static final Set<Action> ADMINISTER = EnumSet.of(Action.VIEW, Action.DEPOSIT, Action.WITHDRAW,
            Action.CRAFT, Action.CONFIGURE_DEVICES, Action.MANAGE_UPGRADES, Action.MANAGE_USERS);

    private static Access access(Mode mode) {
        return Access.restore(OWNER, mode, Map.of(ADMIN, Role.ADMIN, USER, Role.USER), SECRET);
    }

    @Test
    void eachRoleMayDoExactlyItsActionsUnderEachMode() {
        for (Mode mode : Mode.values()) {
            Access a = access(mode);
            // Strangers get OPERATE in PUBLIC mode and nothing under the other modes.
            Set<Action> stranger = mode == Mode.PUBLIC ? OPERATE : Set.of();
            for (Action action : Action.values()) {
                String what = mode + " " + action;
                assertTrue(a.allows(OWNER, false, action), "owner " + what);
                assertEquals(ADMINISTER.contains(action), a.allows(ADMIN, false, action), "admin " + what);
                assertEquals(OPERATE.contains(action), a.allows(USER, false, action), "user " + what);
                assertEquals(stranger.contains(action), a.allows(STRANGER, false, action), "stranger " + what);
                // With the flag true, even a stranger passes every action in every mode. A null
                // player fails every action, PUBLIC included.
                assertTrue(a.allows(STRANGER, true, action), "operator " + what);
                assertFalse(a.allows(null, false, action), "nobody " + what);
            }
        }
    }

    @Test
    void anUnclaimedAccessAllowsAllUntilItIsClaimedOnce() {
        // Built with a null owner, the Access lets a stranger do every action.
        Access a = new Access(null);
        for (Action action : Action.values()) {
            assertTrue(a.allows(STRANGER, false, action), action.name());
        }
        // A null claimant gets INVALID rather than DENIED, and the Access stays unclaimed, so the
        // next claim still succeeds.
        assertEquals(Outcome.INVALID, a.claim(null));
        assertEquals(Outcome.DONE, a.claim(OWNER));
        assertEquals(OWNER, a.owner());
        assertFalse(a.allows(STRANGER, false, Action.VIEW), "a claimed Access starts private");
        assertTrue(a.allows(OWNER, false, Action.TRANSFER_OWNERSHIP));
        // Once the Access is owned, every further claim is DENIED, even the owner's own, and the
        // owner does not change.
        assertEquals(Outcome.DENIED, a.claim(STRANGER));
        assertEquals(Outcome.DENIED, a.claim(OWNER));
        assertEquals(OWNER, a.owner());
    }

    @Test
    void unlockAdmitsOnTheRightPasswordAndBarsFiveWrongTriesFor30Seconds() {
        Access a = access(Mode.PASSWORD);
        // canUnlock holds only for someone who cannot view yet.
        assertTrue(a.canUnlock(STRANGER));
        assertFalse(a.canUnlock(USER), "who can already view is not asked");
        assertEquals(Outcome.INVALID, a.unlock(STRANGER, null, 0));

        long t = 1_000_000;
        // Trace: wrong tries at t through t+4 make five failures. The bar lasts 30000 ms from the
        // last one, so t+4+29999 is still barred and t+4+30000 is the first try heard.
        for (int i = 0; i < 5; i++) {
            assertEquals(Outcome.WRONG_PASSWORD, a.unlock(STRANGER, "guess" + i, t + i));
        }
        // While the bar holds, even the right password gets LOCKED_OUT.
        assertEquals(Outcome.LOCKED_OUT, a.unlock(STRANGER, "open sesame", t + 5));
        assertEquals(Outcome.LOCKED_OUT, a.unlock(STRANGER, "open sesame", t + 4 + 29_999));
        assertFalse(a.allows(STRANGER, false, Action.VIEW));

        // The bar lifts after 30 s, and the count starts over.
        assertEquals(Outcome.WRONG_PASSWORD, a.unlock(STRANGER, "again", t + 4 + 30_000));
        // A correct unlock adds the player as USER, which grants OPERATE but not user management.
        assertEquals(Outcome.DONE, a.unlock(STRANGER, "open sesame", t + 4 + 30_001));
        assertEquals(Role.USER, a.members().get(STRANGER));
        assertTrue(a.allows(STRANGER, false, Action.CRAFT));
        assertFalse(a.allows(STRANGER, false, Action.MANAGE_USERS));
        assertFalse(a.canUnlock(STRANGER));
        // A member gets DONE whatever they type, because nothing is left to unlock.
        assertEquals(Outcome.DONE, a.unlock(STRANGER, "anything", t + 40_000), "already in");

        // Failures are counted per player.
        UUID other = UUID.randomUUID();
        // This player's first wrong try is WRONG_PASSWORD, not LOCKED_OUT, because the count
        // belongs to each player.
        assertEquals(Outcome.WRONG_PASSWORD, a.unlock(other, "x", t));
        assertEquals(Outcome.DONE, a.unlock(other, "open sesame", t + 1));

        // Nothing to unlock outside PASSWORD mode.
        assertEquals(Outcome.DENIED, access(Mode.PRIVATE).unlock(STRANGER, "open sesame", t));
        // PUBLIC accepts any text, while PRIVATE refuses even the right one.
        assertEquals(Outcome.DONE, access(Mode.PUBLIC).unlock(STRANGER, "wrong", t));
        // Restoring PASSWORD mode with no hash falls back to PRIVATE, so there is never a password
        // mode without a password.
        assertEquals(Mode.PRIVATE, Access.restore(OWNER, Mode.PASSWORD, Map.of(), null).mode());
    }
}
