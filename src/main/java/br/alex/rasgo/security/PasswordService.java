/*
 * Unlocks a locked network for a player. It looks up the network by id in the server's saved data
 * and asks its access rules to unlock for the player's UUID at the current time. The result comes
 * back as a green hotbar line or an error toast, and an unknown network id ends silently.
 */
package br.alex.rasgo.security;

import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.text.Notice;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Applies a password entered for a locked network.
 */
public final class PasswordService {

    private PasswordService() {
    }

    /** Tries to unlock the network with {@code password} and tells the player the outcome. */
    public static void attempt(ServerPlayer player, UUID networkId, String password) {
        NetworkRecord record = RasgoData.get(player.f_8924_).network(networkId);
        if (record == null) return;

        // The current time is passed in so the access rules can apply a timed lockout after failed
        // attempts.
        Access.Outcome outcome = record.access().unlock(player.m_20148_(), password, System.currentTimeMillis());
        switch (outcome) {
            case DONE -> {
                // Only a successful unlock marks the record changed, since no other outcome alters
                // the access state.
                record.changed();
                Notice.ok(player, "message.rasgo.unlocked");
            }
            case LOCKED_OUT -> Notice.error(player, "message.rasgo.locked_out");
            case WRONG_PASSWORD -> Notice.error(player, "message.rasgo.wrong_password");
            // Any other outcome is reported as missing permission.
            default -> Notice.error(player, "message.rasgo.no_permission");
        }
    }
}
