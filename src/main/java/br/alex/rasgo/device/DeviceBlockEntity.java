package br.alex.rasgo.device;

import br.alex.rasgo.config.RasgoConfig;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.Upgrade;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.engine.filter.Filter;
import br.alex.rasgo.engine.storage.Ledger;
import br.alex.rasgo.engine.storage.NetworkStorage;
import br.alex.rasgo.item.ItemKey;
import br.alex.rasgo.menu.DeviceMenu;
import br.alex.rasgo.net.NetworkNode;
import br.alex.rasgo.net.Topology;
import br.alex.rasgo.registry.RasgoBlockEntities;
import br.alex.rasgo.storage.HandlerInventory;
import br.alex.rasgo.storage.StorageView;
import br.alex.rasgo.text.Notice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

/**
 * Backing state of a {@link DeviceBlock}. Holds the {@link #filter()}, the network-access settings
 * ({@linkplain #match() match mode}, {@linkplain #blacklist() blacklist flag}, {@linkplain #priority() priority},
 * {@linkplain #writable() writable}, transfer {@linkplain #interval() interval}), the {@linkplain #owner()}, and a
 * derived {@linkplain #status() status}.
 * <p>
 * <strong>Importers</strong> move items from the adjacent inventories into the network, <strong>Exporters</strong>
 * from the network into them, and <strong>Connectors</strong> expose the adjacent inventories as external network
 * storage (see {@link #addStorage}).
 */
public final class DeviceBlockEntity extends BlockEntity {
    /** Value written under the "Lock" tag. */
    private static final String NO_CARRY = "rasgo";
    /**
     * The filter holds at most this many entries; read and save both go through the container, so
     * its size fixes the slot range.
     */
    public static final int FILTER_SLOTS = 18;

    /** How filter entries are compared to an item: exact stack, ignoring durability, or item-type only. */
    public enum Match { EXACT, IGNORE_DAMAGE, ITEM_ONLY }

    /** What the device is currently doing / why it isn't moving items. Drives the panel's status line. */
    public enum Status { OK, IDLE, NO_NETWORK, CONFLICT, NO_LOGISTICS, NO_TARGET }

    /** The filter entries; any change marks this block entity dirty. */
    private final SimpleContainer filter = new SimpleContainer(FILTER_SLOTS) {
        // Forwarding the container's dirty mark keeps filter edits saved with the chunk; without
        // it a changed filter could be lost on unload.
        @Override public void m_6596_() { super.m_6596_(); DeviceBlockEntity.this.m_6596_(); }
    };

    private UUID owner;
    private boolean blacklist;     // false = the filter is a WHITELIST (only listed items)
    private Match match = Match.EXACT;
    /**
     * Clamped to 1..200 by changeInterval and on load; with the default 4, a logisticsPerTick of 8
     * gives a 32-item pulse.
     */
    private int interval = 4;      // gameticks between pulses (multiplies RasgoConfig.logisticsPerTick for the batch)
    private int priority;          // passed on to the external storage a connector exposes
    private boolean writable;      // passed on to the external storage a connector exposes

    private int timer;
    private Status status = Status.IDLE;
    /**
     * Far enough in the past that the first liveStatus call passes the 20-tick check at any world
     * time.
     */
    private long statusCheckedAt = -1_000_000L;          // forces an immediate probe on first view

    public DeviceBlockEntity(BlockPos pos, BlockState state) {
        super(RasgoBlockEntities.DEVICE.get(), pos, state);
    }

    public DeviceKind kind() {
        return ((DeviceBlock) m_58900_().m_60734_()).kind();
    }

    public SimpleContainer filter() {
        return filter;
    }

    public UUID owner() {
        return owner;
    }

    void setOwner(UUID owner) {
        this.owner = owner;
        m_6596_();
    }

    public boolean blacklist() {
        return blacklist;
    }

    public Match match() {
        return match;
    }

    public int interval() {
        return interval;
    }

    public int priority() {
        return priority;
    }

    public boolean writable() {
        return writable;
    }

    public Status status() {
        return status;
    }

    public void toggleBlacklist() {
        blacklist = !blacklist;
        m_6596_();
    }

    public void cycleMatch() {
        // Steps EXACT, IGNORE_DAMAGE, ITEM_ONLY and wraps back to EXACT.
        match = Match.values()[(match.ordinal() + 1) % Match.values().length];
        m_6596_();
    }

    public void changeInterval(int delta) {
        // Kept in 1..200 so the tick counter always fires and the pulse budget stays bounded.
        interval = Math.max(1, Math.min(200, interval + delta));
        m_6596_();
    }

    public void changePriority(int delta) {
        // Kept in -100..100; load clamps to the same range.
        priority = Math.max(-100, Math.min(100, priority + delta));
        m_6596_();
    }

    /** Flips the writable flag. */
    public void toggleWritable() {
        writable = !writable;
        m_6596_();
    }

    /**
     * Who may change this device: an op; on a networked device, whoever has the network's CONFIGURE_DEVICES right;
     * otherwise the owner, or anyone while unowned.
     */
    public boolean canConfigure(ServerPlayer p) {
        // Permission level 2 bypasses every other check.
        if (p.m_20310_(2)) return true;
        var r = network();
        // Once networked, the owner field no longer counts; only the network's access rule
        // decides.
        if (r != null) return r.access().allows(p.m_20148_(), false, Access.Action.CONFIGURE_DEVICES);
        return owner == null || owner.equals(p.m_20148_());
    }

    /** Opens the panel, gated by {@link #canConfigure}. */
    void openMenu(ServerPlayer p) {
        if (!canConfigure(p)) {
            Notice.error(p, "message.rasgo.no_permission");
        } else {
            DeviceMenu.open(p, this);
        }
    }

    /** The network this device's block is part of, or {@code null}. */
    public NetworkRecord network() {
        if (!(f_58857_ instanceof ServerLevel server)) return null;
        return Topology.networkOf(server.m_7654_(), GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_));
    }

    /**
     * The item handlers on the faces given by {@link DeviceBlock#targets}, skipping unloaded positions and other
     * network nodes.
     */
    private List<IItemHandler> targets() {
        var out = new ArrayList<IItemHandler>();
        if (f_58857_ == null) return out;
        var block = (DeviceBlock) m_58900_().m_60734_();
        // Faces whose neighbour is unloaded are skipped so no chunk is loaded by a probe.
        for (Direction d : block.targets(m_58900_())) {
            BlockPos at = f_58858_.m_121945_(d);
            if (!f_58857_.m_46749_(at)) continue;
            // Other network nodes are never treated as targets, so a device cannot move items
            // between the network and itself.
            if (f_58857_.m_8055_(at).m_60734_() instanceof NetworkNode) continue;
            BlockEntity be = f_58857_.m_7702_(at);
            if (be == null) continue;
            // Query the item handler on the face pointing back at this device.
            be.getCapability(ForgeCapabilities.ITEM_HANDLER, d.m_122424_()).ifPresent(out::add);
        }
        return out;
    }

    /** The positions on every target face, whether or not they hold an inventory. */
    public List<GlobalPos> targetPositions() {
        var out = new ArrayList<GlobalPos>();
        if (f_58857_ == null) return out;
        var block = (DeviceBlock) m_58900_().m_60734_();
        for (Direction d : block.targets(m_58900_()))
            out.add(GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_.m_121945_(d)));
        return out;
    }

    /** For a connector, adds one external storage per touched inventory whose position is not in {@code skip}. */
    public void addStorage(List<NetworkStorage.External<ItemKey>> into, Set<GlobalPos> skip) {
        // Only connectors contribute storage; importers and exporters return without touching the
        // list.
        if (kind() != DeviceKind.CONNECTOR || f_58857_ == null) return;
        var block = (DeviceBlock) m_58900_().m_60734_();
        Filter<ItemKey> f = currentFilter();
        for (Direction d : block.targets(m_58900_())) {
            BlockPos at = f_58858_.m_121945_(d);
            // Positions in skip are left out so one inventory is not counted twice; the load check
            // comes after to avoid a chunk query.
            if (skip.contains(GlobalPos.m_122643_(f_58857_.m_46472_(), at)) || !f_58857_.m_46749_(at)) continue;
            if (f_58857_.m_8055_(at).m_60734_() instanceof NetworkNode) continue;
            BlockEntity be = f_58857_.m_7702_(at);
            if (be == null) continue;
            be.getCapability(ForgeCapabilities.ITEM_HANDLER, d.m_122424_()).ifPresent(h ->
                    into.add(new NetworkStorage.External<>(new HandlerInventory(h, k -> f.accepts(k, this::same)),
                            priority, writable)));
        }
    }

    /** Builds the filter from the non-empty filter slots. */
    public Filter<ItemKey> currentFilter() {
        var entries = new ArrayList<ItemKey>();
        for (int i = 0; i < filter.m_6643_(); i++) {
            var s = filter.m_8020_(i);
            if (!s.m_41619_()) entries.add(ItemKey.of(s));
        }
        // For exporters an empty whitelist passes nothing.
        return new Filter<>(entries, blacklist,
                /* emptyWhitelistPassesAll */ kind() == DeviceKind.IMPORTER || kind() == DeviceKind.CONNECTOR);
    }

    /** Whether a filter entry matches an item, per {@link #match}. */
    public boolean same(ItemKey entry, ItemKey key) {
        return switch (match) {
            case EXACT -> entry.equals(key);
            case IGNORE_DAMAGE -> entry.sameIgnoringDamage(key);
            // Compares item types by reference, ignoring all stack data.
            case ITEM_ONLY -> entry.item() == key.item();
        };
    }

    /**
     * Why this device can't move right now, or {@code null} when it is free to.
     * <p>
     * The conditions are checked in order: conflict, network, logistics upgrade, target.
     */
    private Status blocked(ServerLevel server) {
        GlobalPos self = GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_);
        // Order matters: a conflict is reported even when no network record exists, and the
        // cheaper target scan runs last.
        if (Topology.scan(server.m_7654_(), self).conflict()) return Status.CONFLICT;
        NetworkRecord record = Topology.networkOf(server.m_7654_(), self);
        if (record == null) return Status.NO_NETWORK;
        if (kind().needsLogistics() && !record.has(Upgrade.LOGISTICS)) return Status.NO_LOGISTICS;
        if (targets().isEmpty()) return Status.NO_TARGET;
        return null;
    }

    /**
     * The status to <em>show</em>, cheap enough to call every frame from the panel: a non-idle importer or
     * exporter status sticks, anything else is probed at most once a second.
     */
    public Status liveStatus() {
        if (!(f_58857_ instanceof ServerLevel server)) return status;
        // Importers and exporters keep a non-idle status set by their own tick.
        boolean worked = kind().needsLogistics() && status != Status.IDLE;
        if (!worked) {
            long now = f_58857_.m_46467_();
            // Probes at most once per 20 game ticks, since blocked() scans the topology.
            if (now - statusCheckedAt >= 20L) {
                statusCheckedAt = now;
                Status b = blocked(server);
                // Connectors report OK when unblocked because they have no pulse of their own.
                status = b != null ? b : (kind().needsLogistics() ? Status.IDLE : Status.OK);
            }
        }
        return status;
    }

    void serverTick() {
        // The timer counts ticks up to interval; blocked() and the transfer run only once per
        // pulse.
        if (++timer < interval) return;
        timer = 0;
        if (!(f_58857_ instanceof ServerLevel server)) return;
        Status b = blocked(server);
        if (b != null) {
            status = b;
            return;
        }
        GlobalPos self = GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_);
        NetworkRecord record = Topology.networkOf(server.m_7654_(), self);
        List<IItemHandler> targets = targets();
        // Widened to long before multiplying so a large config value times 200 cannot overflow
        // int.
        long budget = (long) RasgoConfig.logisticsPerTick() * interval;     // one pulse's budget
        long moved = kind() == DeviceKind.IMPORTER ? importFrom(record, targets, budget)
                : exportTo(record, targets, budget);
        status = moved > 0 ? Status.OK : Status.IDLE;
        // Marks the record once per pulse rather than once per stack moved.
        if (moved > 0) record.changed(); // one change however many stacks went in
    }

    /**
     * <strong>Importer</strong>: pulls whatever passes the filter out of the attached inventories and stores it in
     * the network. Returns the number of items moved by the pulse.
     */
    long importFrom(NetworkRecord record, List<IItemHandler> targets, long budget) {
        Ledger<ItemKey> core = record.items();
        Filter<ItemKey> f = currentFilter();
        long moved = 0;
        for (var h : targets) {
            // The budget check stops mid-inventory; remaining slots wait for the next pulse.
            for (int slot = 0; slot < h.getSlots() && moved < budget; slot++) {
                ItemStack s = h.getStackInSlot(slot);
                if (s.m_41619_()) continue;
                ItemKey key = ItemKey.of(s);
                if (!f.accepts(key, this::same)) continue;
                // Simulate first so only what the network can take is extracted.
                long room = core.insert(key, Math.min(s.m_41613_(), budget - moved), true);
                if (room <= 0) continue;
                // Cast is safe: room is at most the stack count, an int.
                ItemStack got = h.extractItem(slot, (int) room, false);
                if (!got.m_41619_()) {
                    ItemKey gotKey = ItemKey.of(got);
                    long stored = core.insert(gotKey, got.m_41613_(), false);
                    // If the real insert takes less than simulated, the extracted items would
                    // vanish, so the remainder is forced in.
                    if (stored < got.m_41613_()) core.forceInsert(gotKey, got.m_41613_() - stored); // keep what the real insert refused
                    record.noteInserted(gotKey);
                    moved += got.m_41613_();
                }
            }
        }
        return moved;
    }

    /**
     * <strong>Exporter</strong>: fills the attached inventories from the network with whatever the filter allows.
     * Returns the number of items moved by the pulse.
     */
    long exportTo(NetworkRecord record, List<IItemHandler> targets, long budget) {
        Filter<ItemKey> f = currentFilter();
        // No filter entries: nothing to export.
        if (f.entries().isEmpty() || !(f_58857_ instanceof ServerLevel server)) return 0;
        // The network's storage, excluding this device's own target positions.
        NetworkStorage<ItemKey> storage = StorageView.of(server.m_7654_(), record, Set.copyOf(targetPositions()));
        // Which network keys may leave: the exact whitelist entries directly; a blacklist or a fuzzy match walks
        // the stored keys and asks the filter for each.
        List<ItemKey> wanted = new ArrayList<>();
        // Only the exact whitelist can use entries directly; other modes must test each stored
        // key.
        if (match == Match.EXACT && !blacklist) {
            wanted.addAll(f.entries());
        } else {
            for (ItemKey k : storage.keys()) if (f.accepts(k, this::same)) wanted.add(k);
        }
        long moved = 0;
        for (ItemKey key : wanted) {
            boolean infinite = record.isInfinite(key);
            for (var h : targets) {
                if (moved >= budget) return moved;
                // Infinite keys are limited only by the budget; others also by the stored count.
                long available = infinite ? budget - moved : Math.min(storage.count(key), budget - moved);
                // Storage count does not change between faces except by extraction, so once it is
                // zero no later face can get any.
                if (available <= 0) break;                       // network empty of this key: nothing more from any face
                HandlerInventory inv = new HandlerInventory(h);
                long fits = inv.insert(key, available, true);
                if (fits <= 0) continue;
                // Infinite keys are not extracted; the inserted amount is produced from nothing.
                long taken = infinite ? fits : storage.extract(key, fits, false);
                long stored = inv.insert(key, taken, false);
                // Return to the network whatever the target refused after all.
                if (stored < taken && !infinite) record.items().forceInsert(key, taken - stored);
                moved += stored;
            }
        }
        return moved;
    }

    public Component statusText() {
        return Component.m_237115_("gui.rasgo.device.status." + status.name().toLowerCase(Locale.ROOT));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128365_("Filter", filter.m_7927_());
        // Written on every save with the fixed NO_CARRY value; load never reads it.
        tag.m_128359_("Lock", NO_CARRY);
        tag.m_128379_("Blacklist", blacklist);
        tag.m_128359_("Match", match.name());
        tag.m_128405_("Interval", interval);
        tag.m_128405_("Priority", priority);
        tag.m_128379_("Writable", writable);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        // Type 10 is compound tags, one per filter slot.
        filter.m_7797_(tag.m_128437_("Filter", 10));
        blacklist = tag.m_128471_("Blacklist");
        // An unknown or missing name falls back to EXACT instead of failing the load.
        try { match = Match.valueOf(tag.m_128461_("Match")); } catch (IllegalArgumentException e) { match = Match.EXACT; }
        // A missing tag gives the default 4; a present value is clamped like changeInterval.
        interval = tag.m_128441_("Interval") ? Math.max(1, Math.min(200, tag.m_128451_("Interval"))) : 4;
        // A missing tag reads as 0.
        priority = Math.max(-100, Math.min(100, tag.m_128451_("Priority")));
        writable = tag.m_128471_("Writable");
    }
}
