package br.alex.rasgo.engine.access;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Who may do what with a system:<ul>
 *   <li>an unclaimed Access belongs to no-one and allows all;</li>
 *   <li>its owner always passes and operators always pass;</li>
 *   <li>a PUBLIC Access admits everyone onto the ordinary {@link Role#USER}
 *   activity, never onto administration;</li>
 *   <li>a PRIVATE Access admits exactly its listed members;</li>
 *   <li>a PASSWORD Access admits nobody automatically - a player unlocks by
 *   supplying the password and is then remembered;</li>
 *   <li>a {@link Role#USER} can operate the system; an {@link Role#ADMIN} can
 *   also configure its devices and change who has access; only the owner can
 *   manage the security itself, break the core or transfer ownership.</li>
 * </ul>
 */
public final class Access {

    /** Wrong guesses in a row before a player is locked out. */
    private static final int MAX_FAILURES = 5;
    /** How long a locked-out player is refused, in milliseconds. */
    private static final long LOCKOUT_MILLIS = 30_000;

    /** Who the system is open to. */
    public enum Mode { PUBLIC, PRIVATE, PASSWORD }

    /**
     * How much of the system a player can change. A person with no record here
     * may still operate it when access is PUBLIC — that is {@link #USER}.
     */
    public enum Role { USER, ADMIN }

    /** What can be asked of an Access. */
    public enum Action {
        /** Opening the terminal and reading what the storage holds. */
        VIEW,
        /** Putting items in and taking them out. */
        DEPOSIT,
        /**
         * Both halves of storage traffic are granted together: allows() treats DEPOSIT and
         * WITHDRAW the same way for every role.
         */
        WITHDRAW,
        /** Making things. */
        CRAFT,
        /** Configuring the system's devices. */
        CONFIGURE_DEVICES,
        /** Changing a device's upgrades. */
        MANAGE_UPGRADES,
        /** Granting and revoking access for ordinary members. */
        MANAGE_USERS,
        /** Changing the access for administrators, the mode or the password. */
        MANAGE_SECURITY,
        /** Breaking the core. */
        BREAK_CORE,
        /**
         * Like MANAGE_SECURITY and BREAK_CORE, this is denied to every member role and passes only
         * for the owner, an unclaimed Access or an operator.
         */
        TRANSFER_OWNERSHIP
    }

    /** What a mutating call did. */
    public enum Outcome { DONE, DENIED, INVALID, LOCKED_OUT, WRONG_PASSWORD }

    /**
     * Null means unclaimed; while it stays null, allows() passes everyone, including non-members.
     */
    private UUID owner;
    /**
     * A new Access starts PRIVATE, so once claimed only the owner and operators pass until members
     * are added.
     */
    private Mode mode = Mode.PRIVATE;
    /**
     * The owner is kept out of this map: setMember and revoke refuse the owner, and
     * transferOwnership removes the incoming owner from it.
     */
    private final Map<UUID, Role> members = new LinkedHashMap<>();
    /**
     * May be null only while the mode is not PASSWORD; setMode, setPassword and restore all keep
     * that rule.
     */
    private Password password;

    /** Failures counted toward the next lockout, per player. */
    private final Map<UUID, int[]> failures = new LinkedHashMap<>();
    /** Players barred from trying again until the stored instant. */
    private final Map<UUID, Long> lockedUntil = new LinkedHashMap<>();

    /**
     * A null owner creates an unclaimed Access that allows everything until claim() is called.
     */
    public Access(UUID owner) {
        this.owner = owner;
    }

    public UUID owner() {
        return owner;
    }

    public Mode mode() {
        return mode;
    }

    /**
     * Read-only view over the live map, so later grants and revocations show through it.
     */
    public Map<UUID, Role> members() {
        return Collections.unmodifiableMap(members);
    }

    public boolean hasPassword() {
        return password != null;
    }

    /** The stored password, for persistence, or null. */
    public Password password() {
        return password;
    }

    /**
     * Whether {@code player} may perform {@code action}. The owner, the unclaimed,
     * and operators always may; an ordinary member may act only as their role
     * allows, while security, core-breaking and ownership remain with the owner
     * and operators. Under a PRIVATE mode the only ordinary members are those who
     * hold a role; under PUBLIC everyone may still act as a {@link Role#USER} —
     * and under PASSWORD a player without a role is admitted only once the
     * password has been given.
     *
     * @param operator whether {@code player} holds the operator bypass
     */
    public boolean allows(UUID player, boolean operator, Action action) {
        // Operators pass before the null check, so a null player with the bypass is still allowed.
        if (operator) return true;
        if (player == null) return false;
        // An unclaimed core lets any non-null player do anything, including transfer ownership.
        if (owner == null || player.equals(owner)) return true;

        Role role = members.get(player);

        // Only a missing record is widened under PUBLIC; a listed ADMIN keeps ADMIN.
        if (role == null && mode == Mode.PUBLIC) {
            role = Role.USER;
        }

        if (role == null) {
            return false;
        }

        return switch (action) {
            case VIEW, DEPOSIT, WITHDRAW, CRAFT -> true;
            case CONFIGURE_DEVICES, MANAGE_UPGRADES, MANAGE_USERS -> role == Role.ADMIN;
            // No member role ever reaches these; only the checks above grant them.
            case MANAGE_SECURITY, BREAK_CORE, TRANSFER_OWNERSHIP -> false;
        };
    }

    /**
     * Whether {@code player} should get the option to unlock this Access by
     * typing the password.
     */
    public boolean canUnlock(UUID player) {
        // Players who can already view are not offered an unlock, so a remembered player is never
        // asked again.
        return mode == Mode.PASSWORD && password != null && !allows(player, false, Action.VIEW);
    }


    /**
     * Claim an unclaimed core for {@code player}. A core that already has an
     * owner is refused.
     */
    public Outcome claim(UUID player) {
        if (player == null) return Outcome.INVALID;
        // Refused even when the same player asks again; ownership then moves only through
        // transferOwnership.
        if (owner != null) return Outcome.DENIED;

        owner = player;
        return Outcome.DONE;
    }

    /**
     * Try to open the system to {@code player} with {@code attempt}. A correct
     * password admits them and forgets their failures; a wrong one is counted,
     * and {@link #MAX_FAILURES} of them in a row bar them for
     * {@link #LOCKOUT_MILLIS}.
     */
    public Outcome unlock(UUID player, String attempt, long nowMillis) {
        if (player == null || attempt == null) return Outcome.INVALID;

        if (!canUnlock(player)) {
            // Nothing to unlock: it is open to them, shut to them, or there is
            // nothing to guess against. Tell them where they stand.
            return allows(player, false, Action.VIEW) ? Outcome.DONE : Outcome.DENIED;
        }

        // Checked before the password so a barred player's guesses are neither compared nor
        // counted.
        Long until = lockedUntil.get(player);
        if (until != null && nowMillis < until) {
            return Outcome.LOCKED_OUT;
        }

        if (!password.matches(attempt)) {
            int[] n = failures.computeIfAbsent(player, k -> new int[1]);
            // The count resets on lockout: with MAX_FAILURES 5, the fifth wrong guess at time t
            // bars until t + 30000, and after that five more are needed.
            if (++n[0] >= MAX_FAILURES) {
                lockedUntil.put(player, nowMillis + LOCKOUT_MILLIS);
                n[0] = 0;
            }
            return Outcome.WRONG_PASSWORD;
        }

        failures.remove(player);
        lockedUntil.remove(player);
        // putIfAbsent keeps any role already held instead of lowering it to USER.
        members.putIfAbsent(player, Role.USER);
        return Outcome.DONE;
    }

    /**
     * Give {@code target} a role. The owner cannot be re-roled. Granting
     * {@link Role#ADMIN}, or re-roling someone who already is one, requires
     * {@link Action#MANAGE_SECURITY}; an ordinary {@link Role#USER} requires
     * only {@link Action#MANAGE_USERS} (which an administrator also holds).
     */
    public Outcome setMember(UUID actor, boolean operator, UUID target, Role role) {
        if (target == null || role == null) return Outcome.INVALID;
        // Checked before permission, so trying to re-role the owner returns INVALID even for an
        // actor who lacks the right.
        if (target.equals(owner)) return Outcome.INVALID;

        Role current = members.get(target);

        // Demoting an ADMIN to USER also needs MANAGE_SECURITY, so an admin cannot demote a fellow
        // admin.
        boolean touchesAdmin = role == Role.ADMIN || current == Role.ADMIN;
        Action needed = touchesAdmin ? Action.MANAGE_SECURITY : Action.MANAGE_USERS;

        if (!allows(actor, operator, needed)) return Outcome.DENIED;

        members.put(target, role);
        return Outcome.DONE;
    }

    /**
     * Take a member's access back. Removing an {@link Role#ADMIN} requires
     * {@link Action#MANAGE_SECURITY}; removing a {@link Role#USER} requires only
     * {@link Action#MANAGE_USERS}. The owner is never revoked; anyone not listed
     * is told so.
     */
    public Outcome revoke(UUID actor, boolean operator, UUID target) {
        if (target == null || target.equals(owner)) return Outcome.INVALID;

        Role current = members.get(target);
        if (current == null) return Outcome.INVALID;

        // Removing an ADMIN needs MANAGE_SECURITY, so administrators cannot revoke one another.
        Action needed = current == Role.ADMIN ? Action.MANAGE_SECURITY : Action.MANAGE_USERS;

        if (!allows(actor, operator, needed)) return Outcome.DENIED;

        members.remove(target);
        return Outcome.DONE;
    }

    public Outcome setMode(UUID actor, boolean operator, Mode newMode) {
        if (newMode == null) return Outcome.INVALID;

        if (!allows(actor, operator, Action.MANAGE_SECURITY)) return Outcome.DENIED;

        // A password mode with no password is a door nobody can open.
        if (newMode == Mode.PASSWORD && password == null) return Outcome.INVALID;

        mode = newMode;
        return Outcome.DONE;
    }

    /**
     * Set or clear the password. A null or blank password clears it, and with it
     * the password mode.
     */
    public Outcome setPassword(UUID actor, boolean operator, String newPassword) {
        if (!allows(actor, operator, Action.MANAGE_SECURITY)) return Outcome.DENIED;

        if (newPassword == null || newPassword.isBlank()) {
            password = null;
            // Falls back to PRIVATE so no PASSWORD mode is left without a password.
            if (mode == Mode.PASSWORD) mode = Mode.PRIVATE;
            return Outcome.DONE;
        }

        // Length counts UTF-16 chars of the raw text, blanks included, after the blank check.
        if (newPassword.length() > 64) return Outcome.INVALID;

        // Only a hash is kept; the same text hashed again gives a different salt and hash.
        password = Password.hash(newPassword);
        return Outcome.DONE;
    }

    /** Hand the core to {@code newOwner}. The outgoing owner keeps a place as an admin. */
    public Outcome transferOwnership(UUID actor, boolean operator, UUID newOwner) {
        if (newOwner == null) return Outcome.INVALID;
        if (!allows(actor, operator, Action.TRANSFER_OWNERSHIP)) return Outcome.DENIED;

        UUID previous = owner;
        owner = newOwner;
        // The new owner is dropped from members so the owner is never also listed with a role.
        members.remove(newOwner);

        // Transferring to the current owner changes nothing but leaves no ADMIN entry for them.
        if (previous != null && !previous.equals(newOwner)) {
            members.put(previous, Role.ADMIN);
        }
        return Outcome.DONE;
    }

    /**
     * Rebuild an Access from persisted data.
     *
     * <p>A PASSWORD mode with no stored hash cannot be entered by anyone, so it
     * is read back as PRIVATE rather than as a lock nobody can open.
     */
    public static Access restore(UUID owner, Mode mode, Map<UUID, Role> members, Password password) {
        Access access = new Access(owner);

        // Entries are copied, so later changes to the caller's map do not reach this Access.
        access.members.putAll(members);
        access.password = password;
        access.mode = (mode == Mode.PASSWORD && password == null) ? Mode.PRIVATE : mode;
        return access;
    }
}
