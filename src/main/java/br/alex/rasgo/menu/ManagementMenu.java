/*
 * Serves the owner and administrator console of one storage network: the server copy binds to a
 * NetworkRecord by id and to the core's position and dimension, exposing the record's upgrade and
 * card handlers plus the player inventory as slots. On every server-side broadcast it compares the
 * record's revision with the last one sent and, when it has changed, pushes a ManageSync packet
 * with the mode, members, online non-members, toggles, the viewer's rights as bit flags and the
 * latest status message. Actions from the client run through act(), which checks validity again,
 * applies the change through Access, records the outcome as a translatable status and forces the
 * next broadcast to resync.
 */
package br.alex.rasgo.menu;

import br.alex.rasgo.core.CoreBlockEntity;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.net.Messages;
import br.alex.rasgo.net.Packets;
import br.alex.rasgo.registry.RasgoMenus;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.network.NetworkHooks;

/** Owner/admin console: upgrade slots, card-access slots, security, membership, chunk-loading opt-in. */
public final class ManagementMenu extends AbstractContainerMenu {
    public static final int UPGRADE_X = 8;
    public static final int UPGRADE_Y = 30;
    public static final int CARD_Y = 62;
    public static final int INVENTORY_Y = 132;

    /**
     * Kept so that the broadcast override can tell the server copy from the client copy and send
     * packets to the viewer.
     */
    private final Player player;
    /**
     * Network id on the server; null on the client, where only the early-returning paths run.
     */
    private final UUID network;
    private final GlobalPos corePos;
    /**
     * Starts at Long.MIN_VALUE so the first broadcast always sends a sync; act() resets it to
     * force a resend.
     */
    private long lastRevision = Long.MIN_VALUE;
    /**
     * Result of the last action, sent with every sync; starts empty.
     */
    private Component status = Component.m_237119_();

    private ManagementMenu(int id, Inventory inv, NetworkRecord record, GlobalPos corePos) {
        super(RasgoMenus.MANAGEMENT.get(), id);
        this.player = inv.f_35978_;
        this.network = record.id();
        this.corePos = corePos;
        // Uses the record's own handlers, so slot changes act directly on the network's upgrades
        // and cards.
        addSlots(inv, record.upgrades(), record.cards());
    }

    // Client side: the record lives in the server's saved data, not on the client.
    public ManagementMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(RasgoMenus.MANAGEMENT.get(), id);
        this.player = inv.f_35978_;
        this.network = null;
        this.corePos = null;
        // The client copies use the same sizes as the server (UPGRADE_SLOTS upgrades and CARD_SLOTS cards), so
        // slot indices match.
        addSlots(inv, new ItemStackHandler(NetworkRecord.UPGRADE_SLOTS), new ItemStackHandler(NetworkRecord.CARD_SLOTS));
    }

    /**
     * Menu indices run upgrades first, then cards, then 27 main and 9 hotbar slots; the
     * shift-click override assumes this order.
     */
    private void addSlots(Inventory inv, IItemHandler upgrades, IItemHandler cards) {
        for (int i = 0; i < upgrades.getSlots(); i++) {
            // Upgrades sit in a single row with a 20-pixel step.
            m_38897_(new SlotItemHandler(upgrades, i, UPGRADE_X + i * 20, UPGRADE_Y));
        }
        for (int i = 0; i < cards.getSlots(); i++) {
            // Cards wrap every five slots, e.g. card 7 lands at x = 8 + 2 * 20 = 48, y = 62 + 1 *
            // 20 = 82.
            m_38897_(new SlotItemHandler(cards, i, UPGRADE_X + i % 5 * 20, CARD_Y + i / 5 * 20));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, 9 + row * 9 + col, UPGRADE_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, UPGRADE_X + col * 18, INVENTORY_Y + 58));
        }
    }

    public static void open(ServerPlayer player, NetworkRecord record, BlockPos corePos) {
        // Captures the player's current dimension with the core position so m_6875_ can later
        // check both.
        GlobalPos pos = GlobalPos.m_122643_(player.m_9236_().m_46472_(), corePos);
        // The extra-data writer is empty because the client constructor reads nothing from the
        // buffer.
        NetworkHooks.openScreen(player,
                new SimpleMenuProvider((id, inv, p) -> new ManagementMenu(id, inv, record, pos),
                        Component.m_237115_("gui.rasgo.management")),
                buf -> {
                });
    }

    private NetworkRecord record(ServerPlayer sp) {
        // Looked up again on every call, so a network removed from the saved data shows up as null
        // here.
        return RasgoData.get(sp.f_8924_).network(network);
    }

    @Override
    public boolean m_6875_(Player player) {
        // Clients always stay open; the server copy decides.
        if (!(player instanceof ServerPlayer sp)) {
            return true;
        }
        NetworkRecord record = record(sp);
        // Closes the menu if the network is gone, its core has moved, or the player is in a
        // different dimension from the core.
        if (record == null || !Objects.equals(record.corePos(), corePos)
                || sp.m_9236_().m_46472_() != corePos.m_122640_()) {
            return false;
        }
        // The player must also be within the 64.0 threshold of the core's centre and hold the
        // upgrade-management right; m_20310_(2) is passed to Access as the operator flag.
        return sp.m_20238_(corePos.m_122646_().m_252807_()) <= 64.0
                && record.access().allows(sp.m_20148_(), sp.m_20310_(2),
                Access.Action.MANAGE_UPGRADES);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Count of menu slots owned by the machine; everything at or above this index belongs to
        // the player.
        int machineSlots = NetworkRecord.UPGRADE_SLOTS + NetworkRecord.CARD_SLOTS;
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Machine slots move into the player part of the menu, and player slots move into the
        // upgrade and card slots; if nothing moves, the empty stack is returned and the slot is
        // left alone.
        if (index < machineSlots) {
            if (!m_38903_(stack, machineSlots, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, 0, machineSlots, false)) {
            return ItemStack.f_41583_;
        }
        // Returns the copy taken before merging, which still shows the original stack.
        slot.m_6654_();
        return copy;
    }

    @Override
    public void m_38946_() {
        // The client copy stops here, since only the server holds the record and can send packets.
        super.m_38946_();
        if (!(player instanceof ServerPlayer sp)) {
            return;
        }
        NetworkRecord record = record(sp);
        // Sends nothing while the revision is unchanged, so an idle open console does not resend
        // the same data on every broadcast.
        if (record == null || record.revision() == lastRevision) {
            return;
        }
        lastRevision = record.revision();
        sync(sp, record);
    }

    private void sync(ServerPlayer sp, NetworkRecord record) {
        Access access = record.access();
        boolean operator = sp.m_20310_(2);
        // Builds a bit mask with one flag per management right the viewer holds, e.g. upgrade and
        // user rights alone give UPGRADES | USERS.
        int rights = 0;
        if (access.allows(sp.m_20148_(), operator, Access.Action.MANAGE_UPGRADES)) rights |= Messages.ManageSync.UPGRADES;
        if (access.allows(sp.m_20148_(), operator, Access.Action.MANAGE_USERS)) rights |= Messages.ManageSync.USERS;
        if (access.allows(sp.m_20148_(), operator, Access.Action.MANAGE_SECURITY)) rights |= Messages.ManageSync.SECURITY;
        if (access.allows(sp.m_20148_(), operator, Access.Action.TRANSFER_OWNERSHIP)) rights |= Messages.ManageSync.OWNER;

        // Roles travel as enum names, with display names resolved on the server.
        List<Messages.Member> members = new ArrayList<>();
        for (Map.Entry<UUID, Access.Role> e : access.members().entrySet()) {
            members.add(new Messages.Member(e.getKey(), name(sp, e.getKey()), e.getValue().name()));
        }
        // Lists online players who are neither owner nor member, as candidates for adding.
        List<String> online = new ArrayList<>();
        for (ServerPlayer other : sp.f_8924_.m_6846_().m_11314_()) {
            if (!other.m_20148_().equals(access.owner()) && !access.members().containsKey(other.m_20148_())) {
                online.add(other.m_36316_().getName());
            }
        }
        // A network without an owner sends an empty owner name.
        Packets.send(sp, new Messages.ManageSync(f_38840_, access.mode().name(), access.hasPassword(),
                access.owner() == null ? "" : name(sp, access.owner()), members, online,
                record.chunkLoading(), record.externalAccess(), rights, status));
    }

    private static String name(ServerPlayer sp, UUID uuid) {
        // Prefers an online player's name, then the server's profile cache.
        ServerPlayer online = sp.f_8924_.m_6846_().m_11259_(uuid);
        if (online != null) {
            return online.m_36316_().getName();
        }
        GameProfileCache cache = sp.f_8924_.m_129927_();
        if (cache != null) {
            Optional<GameProfile> profile = cache.m_11002_(uuid);
            if (profile.isPresent()) {
                return profile.get().getName();
            }
        }
        // Last resort: the first eight characters of the UUID string, i.e. its first group of hex
        // digits.
        return uuid.toString().substring(0, 8);
    }

    public void act(ServerPlayer sp, Messages.ManageAction action) {
        if (!m_6875_(sp)) {
            return;
        }
        // Non-null here, because m_6875_ already returned false for a missing record.
        NetworkRecord record = record(sp);
        Access access = record.access();
        boolean operator = sp.m_20310_(2);
        Access.Outcome outcome = switch (action.kind()) {
            // Rejects an out-of-range mode index as INVALID instead of indexing past the enum.
            case SET_MODE -> action.value() >= 0 && action.value() < Access.Mode.values().length
                    ? access.setMode(sp.m_20148_(), operator, Access.Mode.values()[action.value()])
                    : Access.Outcome.INVALID;
            case SET_PASSWORD -> access.setPassword(sp.m_20148_(), operator, action.text());
            case ADD_MEMBER -> {
                // An unknown or blank name yields a null UUID and an INVALID outcome.
                UUID uuid = lookup(sp, action.text());
                yield uuid == null ? Access.Outcome.INVALID
                        : access.setMember(sp.m_20148_(), operator, uuid, Access.Role.USER);
            }
            // A value of 1 grants ADMIN; any other value sets USER.
            case SET_ROLE -> access.setMember(sp.m_20148_(), operator, action.target(),
                    action.value() == 1 ? Access.Role.ADMIN : Access.Role.USER);
            case REVOKE -> access.revoke(sp.m_20148_(), operator, action.target());
            case TRANSFER -> access.transferOwnership(sp.m_20148_(), operator, action.target());
            // Chunk loading is gated by stillValid's upgrade-management right alone; external access
            // opens the items to any pipe, so it takes the security right like the mode does.
            case CHUNK_LOADING -> {
                record.setChunkLoading(action.value() != 0);
                // The core is refreshed only if its dimension is loaded and the block entity at
                // that position is a CoreBlockEntity; the flag itself is stored regardless.
                ServerLevel level = corePos == null ? null
                        : sp.f_8924_.m_129880_(corePos.m_122640_());
                if (level != null && level.m_7702_(corePos.m_122646_()) instanceof CoreBlockEntity core) {
                    core.refreshChunkLoading();
                }
                yield Access.Outcome.DONE;
            }
            case EXTERNAL_ACCESS -> {
                if (!access.allows(sp.m_20148_(), operator, Access.Action.MANAGE_SECURITY)) {
                    yield Access.Outcome.DENIED;
                }
                record.setExternalAccess(action.value() != 0);
                yield Access.Outcome.DONE;
            }
            default -> Access.Outcome.INVALID;
        };
        // The status key is built from the outcome name, e.g. DENIED gives
        // "message.rasgo.access.denied".
        status = Component.m_237115_("message.rasgo.access."
                + outcome.name().toLowerCase(Locale.ROOT));
        // Runs for every outcome, including DENIED and INVALID.
        record.changed();
        // Resetting the revision makes the broadcast below send a fresh sync even if the revision
        // is unchanged, so the status reaches the client at once.
        lastRevision = Long.MIN_VALUE;
        m_38946_();
    }

    private static UUID lookup(ServerPlayer sp, String name) {
        // Null or blank names resolve to no player.
        if (name == null || name.isBlank()) {
            return null;
        }
        // The trimmed name is matched against online players first, then against the profile
        // cache; no match returns null.
        ServerPlayer online = sp.f_8924_.m_6846_().m_11255_(name.trim());
        if (online != null) {
            return online.m_20148_();
        }
        GameProfileCache cache = sp.f_8924_.m_129927_();
        if (cache == null) {
            return null;
        }
        return cache.m_10996_(name.trim()).map(GameProfile::getId).orElse(null);
    }
}
