package br.alex.rasgo.menu;

import br.alex.rasgo.core.InfiniteCard;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.craft.CraftService;
import br.alex.rasgo.craft.RecipeIndex;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.engine.craft.Missing;
import br.alex.rasgo.engine.craft.Plan;
import br.alex.rasgo.engine.craft.PlanResult;
import br.alex.rasgo.engine.craft.RecipeSpec;
import br.alex.rasgo.engine.craft.Stack;
import br.alex.rasgo.engine.storage.NetworkStorage;
import br.alex.rasgo.item.ItemKey;
import br.alex.rasgo.item.WirelessTerminalItem;
import br.alex.rasgo.net.Messages;
import br.alex.rasgo.net.Packets;
import br.alex.rasgo.registry.RasgoMenus;
import br.alex.rasgo.storage.HandlerInventory;
import br.alex.rasgo.storage.StorageView;
import br.alex.rasgo.text.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

/** The GUI container opened by the terminal item. Holds no items of its own; every slot is a player slot. */
public final class TerminalMenu extends AbstractContainerMenu {
    /** Safety cap for "craft as many as possible". */
    public static final int MAX_CRAFT = 1_000_000;

    /** Max entries per packet. */
    private static final int CHUNK = 400;

    private final boolean remote;
    private final Player player;
    private final UUID network;
    private final GlobalPos corePos;

    /** What the client was last sent for each item, so only changes travel afterwards. */
    private final Map<ItemKey, Seen> sent = new HashMap<>();

    /** False until the first sync. */
    private boolean everSynced;

    private record Seen(long count, boolean infinite, long recent) {}

    private long lastRevision = Long.MIN_VALUE;
    private int ticks;
    private Messages.TerminalInfo lastInfo;
    private Component status = Component.m_237119_();

    /** Totals of the stored items at the last sync. */
    private long shownTotal;
    private int shownTypes;

    /** Server-side construction for a real network. */
    private TerminalMenu(int id, Inventory inv, UUID network, GlobalPos corePos, boolean remote) {
        super(RasgoMenus.TERMINAL.get(), id);
        this.player = inv.f_35978_;
        this.network = network;
        this.corePos = corePos;
        this.remote = remote;
        addPlayerSlots(inv, 0);
    }

    /** Client-side construction from the open packet, with the real inventory offset. */
    public TerminalMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(RasgoMenus.TERMINAL.get(), id);
        this.player = inv.f_35978_;
        this.network = null;
        this.corePos = null;
        this.remote = buf.readBoolean();
        // The client places the player slots below the terminal's grid area, while the server uses
        // offset 0; slot positions matter only on the client, and slot indices match on both
        // sides.
        addPlayerSlots(inv, TerminalLayout.inventoryTop(3));
    }

    /** Adds the player's main inventory rows and hotbar, starting at {@code top}. */
    private void addPlayerSlots(Inventory inv, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, 9 + row * 9 + col, 8 + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, top + 58));
        }
    }

    /** Opens the terminal for {@code p}. The record must already be resolved by the caller. */
    public static void open(ServerPlayer p, NetworkRecord record, GlobalPos corePos, boolean remote) {
        Component title = Component.m_237115_(remote ? "gui.rasgo.wireless_terminal" : "gui.rasgo.terminal");
        NetworkHooks.openScreen(p, new SimpleMenuProvider(
                (id, inv, pl) -> create(id, inv, record, corePos, remote), title),
                buf -> buf.writeBoolean(remote));
    }

    public static TerminalMenu create(int id, Inventory inv, NetworkRecord record, GlobalPos corePos, boolean remote) {
        return new TerminalMenu(id, inv, record.id(), corePos, remote);
    }

    public boolean remote() {
        return remote;
    }

    private NetworkRecord record(ServerPlayer p) {
        return RasgoData.get(p.f_8924_).network(network);
    }

    private boolean allowed(ServerPlayer p, Access.Action action) {
        var r = record(p);
        return r != null && r.access().allows(p.m_20148_(), p.m_20310_(2), action);
    }

    @Override
    public boolean m_6875_(Player player) {
        if (!(player instanceof ServerPlayer p)) return true;
        var r = record(p);
        // Losing view permission or the network record closes the menu on the next validity check.
        if (r == null || !r.access().allows(p.m_20148_(), p.m_20310_(2), Access.Action.VIEW)) {
            return false;
        }
        if (remote) {
            // A remote terminal stays open only while a wireless terminal for this network is found on the player.
            return WirelessTerminalItem.find(p, network) != null;
        }
        // A fixed terminal stays valid only while the network's core is still at the stored
        // position, in the same dimension, and within 8 blocks of the player (squared distance
        // 64).
        return Objects.equals(r.corePos(), corePos)
                && p.m_9236_().m_46472_() == corePos.m_122640_()
                && p.m_20238_(corePos.m_122646_().m_252807_()) <= 64.0;
    }

    @Override
    public void m_38946_() {
        super.m_38946_();
        if (!(player instanceof ServerPlayer p)) return;
        var r = record(p);
        if (r == null) return;

        ticks++;
        // lastRevision starts at Long.MIN_VALUE, so the first tick always counts as changed and
        // syncs at once.
        boolean changed = r.revision() != lastRevision;
        // Without a revision change, only re-check every 10 ticks.
        if (!changed && ticks % 10 != 0) return;
        lastRevision = r.revision();

        syncItems(p, r, changed);
        syncInfo(p, r);
    }

    private void syncItems(ServerPlayer p, NetworkRecord r, boolean changed) {
        NetworkStorage<ItemKey> storage = StorageView.of(p.f_8924_, r);
        // With no revision change, a client that has synced and no external handlers has nothing
        // new to learn, so the 10-tick recheck is skipped.
        if (!changed && everSynced && storage.externals().isEmpty()) return;

        // External handlers can change content without a network revision, so their counts are merged in every time.
        Map<ItemKey, Long> counts = new HashMap<>(r.items().view());
        for (NetworkStorage.External<ItemKey> e : storage.externals()) {
            if (e.inventory() instanceof HandlerInventory h) {
                h.counts().forEach((key, count) -> counts.merge(key, count, Long::sum));
            }
        }

        long total = 0;
        // Saturating sum: once adding a count would pass Long.MAX_VALUE the total sticks at
        // Long.MAX_VALUE instead of wrapping negative, which matters when infinite items report
        // huge counts.
        for (long count : counts.values()) total = total > Long.MAX_VALUE - count ? Long.MAX_VALUE : total + count;
        shownTotal = total;
        shownTypes = counts.size();

        Map<ItemKey, Seen> now = new HashMap<>(counts.size() * 2);
        counts.forEach((key, count) -> now.put(key, new Seen(count, r.isInfinite(key), r.lastInserted(key))));
        // Installed infinite cards are listed even when nothing of their item is stored.
        for (InfiniteCard c : InfiniteCard.values()) {
            if (r.has(c)) {
                ItemKey k = ItemKey.of(c.item());
                Seen old = now.get(k);
                // An installed item card forces the entry to infinite while keeping any real
                // stored count; a fluid card's entry is infinite only while none is stored, so the
                // client keeps the row and a click fills a bucket on the fly.
                now.put(k, new Seen(old == null ? 0 : old.count(), !c.isFluid() || old == null, r.lastInserted(k)));
            }
        }

        // The first sync tells the client to reset its list.
        boolean reset = !everSynced;
        everSynced = true;

        List<Messages.Entry> changes = new ArrayList<>();
        for (var e : now.entrySet()) {
            Seen after = e.getValue();
            if (!after.equals(sent.get(e.getKey()))) {
                changes.add(new Messages.Entry(e.getKey().toStack(1), after.count(), after.infinite(), after.recent()));
            }
        }
        // Keys sent before but absent now go out as zero-count, non-infinite entries so the client
        // drops them.
        for (ItemKey k : sent.keySet()) {
            if (!now.containsKey(k)) changes.add(new Messages.Entry(k.toStack(1), 0, false, 0));
        }
        // The snapshot is replaced only after the diff is built, so each sync compares against
        // exactly what the client was last told.
        sent.clear();
        sent.putAll(now);

        // A reset is sent even when empty, so the client clears its list.
        if (changes.isEmpty() && !reset) return;
        // The loop runs at least once even with no changes, so a reset with an empty list still
        // sends one packet; only the first packet carries the reset flag, so later chunks add to
        // the cleared list instead of clearing it again.
        for (int i = 0; i < Math.max(1, changes.size()); i += CHUNK) {
            List<Messages.Entry> part = changes.subList(i, Math.min(changes.size(), i + CHUNK));
            Packets.send(p, new Messages.TerminalSync(f_38840_, reset && i == 0, List.copyOf(part)));
        }
    }

    private void syncInfo(ServerPlayer p, NetworkRecord r) {
        boolean canCraft = r.access().allows(p.m_20148_(), p.m_20310_(2), Access.Action.CRAFT);
        Messages.TerminalInfo info = new Messages.TerminalInfo(f_38840_, status, shownTotal, shownTypes, canCraft);
        // Info is only sent when a field differs from what was last sent, so per-tick calls stay
        // cheap.
        if (info.equals(lastInfo)) return;
        lastInfo = info;
        Packets.send(p, info);
    }

    private void setStatus(ServerPlayer p, Component c) {
        status = c;
        NetworkRecord r = record(p);
        if (r != null) syncInfo(p, r);
    }

    // ---------------------------------------------------------------------
    // Actions
    // ---------------------------------------------------------------------

    /** Applies a left-click action coming from the client. */
    public void act(ServerPlayer p, Messages.TerminalAction.Kind kind, ItemStack target) {
        if (!m_6875_(p)) return;
        var r = record(p);
        // Taking needs withdraw permission, everything else deposit.
        boolean taking = kind == Messages.TerminalAction.Kind.TAKE_STACK
                || kind == Messages.TerminalAction.Kind.TAKE_HALF
                || kind == Messages.TerminalAction.Kind.TAKE_TO_INVENTORY;
        if (!allowed(p, taking ? Access.Action.WITHDRAW : Access.Action.DEPOSIT)) {
            setStatus(p, Component.m_237115_("message.rasgo.no_permission"));
            Notice.error(p, "message.rasgo.no_permission");
            return;
        }

        NetworkStorage<ItemKey> storage = StorageView.of(p.f_8924_, r);
        ItemStack carried = m_142621_();

        switch (kind) {
            case TAKE_STACK, TAKE_HALF -> {
                if (target.m_41619_()) return;
                // Falls back to the closest stored key when the exact one is gone.
                ItemKey key = stored(storage, ItemKey.of(target));

                if (!carried.m_41619_() && !ItemKey.of(carried).equals(key)) {
                    // Clicking another item while holding a stack deposits the carried stack.
                    put(p, r, storage, carried.m_41613_());
                    return;
                }

                int max = key.maxStackSize();
                // When the cursor already holds this item, only the free space in the carried
                // stack is requested, e.g. max 64 with 40 carried asks for 24.
                int want = carried.m_41619_() ? max : max - carried.m_41613_();
                if (kind == Messages.TerminalAction.Kind.TAKE_HALF) {
                    // An infinite key reports Long.MAX_VALUE, so the count is capped at one stack
                    // before the cast to int.
                    int stack = (int) Math.min(max, available(storage, key));
                    // Half of an empty cursor rounds up, so 7 available gives 4 and a single item
                    // still gives 1; with a stack already carried, the cursor grows by at most one
                    // item, and by none when it is already full.
                    want = carried.m_41619_() ? Math.max(1, (stack + 1) / 2) : Math.min(1, want);
                }
                if (want <= 0) return;

                long got = take(p, r, storage, key, want);
                if (got <= 0) return;

                if (carried.m_41619_()) {
                    m_142503_(key.toStack((int) got));
                } else {
                    carried.m_41769_((int) got);
                }
            }

            case TAKE_TO_INVENTORY -> {
                if (target.m_41619_()) return;
                ItemKey key = stored(storage, ItemKey.of(target));
                // The request is capped at one stack and never negative, then shrunk to what the
                // player's 36 main slots can hold, so extraction never exceeds what can be placed.
                int want = (int) Math.min(key.maxStackSize(), Math.max(0, available(storage, key)));
                int fits = room(p.m_150109_(), key, want);
                if (fits <= 0) return;

                long got = take(p, r, storage, key, fits);
                if (got <= 0) return;
                ItemStack stack = key.toStack((int) got);
                p.m_150109_().m_36054_(stack);
                // add() shrinks the stack by what it placed; any remainder is returned with
                // forceInsert so the extracted items are not lost.
                if (!stack.m_41619_()) r.items().forceInsert(key, stack.m_41613_()); // put back what did not fit
            }

            case PUT_CARRIED -> put(p, r, storage, carried.m_41613_());

            case PUT_ONE -> put(p, r, storage, 1);

            case PUT_INVENTORY -> {
                long total = 0;
                // Slots 9 to 35 are the main rows only; the hotbar (0 to 8) is left alone.
                for (int i = 9; i < 36; i++) {
                    ItemStack s = p.m_150109_().m_8020_(i);
                    if (s.m_41619_() || keepsMenuOpen(s)) continue;
                    long in = storage.insert(ItemKey.of(s), s.m_41613_(), false);
                    if (in > 0) r.noteInserted(ItemKey.of(s));
                    // The inserted count is at most the stack size, so the cast to int cannot
                    // overflow.
                    s.m_41774_((int) in);
                    total += in;
                }
                // The network is marked changed only when something actually went in, which avoids
                // a revision bump and full resync for a no-op deposit.
                if (total > 0) r.changed();
                setStatus(p, Component.m_237110_("message.rasgo.deposited", total));
            }
        }
        // Runs a sync right away so the client sees the result of its click without waiting for
        // the next tick.
        m_38946_();
    }

    private static long available(NetworkStorage<ItemKey> storage, ItemKey key) {
        return storage.isInfinite(key) ? Long.MAX_VALUE : storage.count(key);
    }

    /**
     * Extracts from storage; a shortfall is crafted on the spot when an enabled source station
     * produces the item.
     */
    private long take(ServerPlayer p, NetworkRecord r, NetworkStorage<ItemKey> storage, ItemKey key, int want) {
        long got = storage.extract(key, want, false);
        if (got < want && fillsFromCard(p, r, key)) {
            // The shortfall is crafted only when a source station can make the item, and never
            // more than maxCraftable reports.
            long missing = want - got;
            long can = CraftService.maxCraftable(p.f_8924_, r, key, missing);
            if (can > 0 && CraftService.craft(p.f_8924_, r, key, can).done()) {
                // A fresh view sees what the craft just produced.
                NetworkStorage<ItemKey> fresh = StorageView.of(p.f_8924_, r);
                got += fresh.extract(key, can, false);
            }
        }
        if (got > 0) r.changed();
        return got;
    }

    /** True when an enabled source station can produce the item. */
    private static boolean fillsFromCard(ServerPlayer p, NetworkRecord r, ItemKey key) {
        for (RecipeSpec<ItemKey> spec : RecipeIndex.get(p.f_8924_).book().producing(key)) {
            // Only stations whose name starts with "source/" and that are enabled on this network
            // count as card sources.
            if (spec.station().startsWith("source/") && r.stationEnabled(spec.station())) return true;
        }
        return false;
    }

    /** Inserts up to {@code amount} of the carried stack. A full network leaves the cursor untouched. */
    private void put(ServerPlayer p, NetworkRecord r, NetworkStorage<ItemKey> storage, int amount) {
        ItemStack carried = m_142621_();
        // A zero amount, an empty cursor or the terminal keeping this menu open all leave the
        // cursor unchanged.
        if (carried.m_41619_() || amount <= 0 || keepsMenuOpen(carried)) return;
        ItemKey key = ItemKey.of(carried);
        long in = storage.insert(key, Math.min(amount, carried.m_41613_()), false);
        if (in <= 0) {
            setStatus(p, Component.m_237115_("message.rasgo.storage_full"));
            Notice.problem(p, carried, "message.rasgo.storage_full");
            return;
        }
        carried.m_41774_((int) in);
        r.noteInserted(key);
        r.changed();
    }

    /** Keeps the wireless terminal linked to this network from being deposited into it. */
    private boolean keepsMenuOpen(ItemStack s) {
        // Only remote menus check this, since closing a remote menu depends on finding the linked
        // wireless terminal on the player.
        return remote && s.m_41720_() instanceof WirelessTerminalItem && network.equals(WirelessTerminalItem.network(s));
    }

    /** How many of {@code key} fit into {@code inv}, empty and partly filled slots alike, capped at {@code want}. */
    private static int room(Inventory inv, ItemKey key, int want) {
        int room = 0;
        // Scanning stops once enough room is found; empty slots count a full stack and matching
        // partial stacks count their free space.
        for (int i = 0; i < 36 && room < want; i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) room += key.maxStackSize();
            else if (ItemStack.m_150942_(s, key.peek())) room += Math.max(0, s.m_41741_() - s.m_41613_());
        }
        return Math.min(room, want);
    }

    /** Shift-click: everything goes into the network, never between player slots. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (!(player instanceof ServerPlayer p)) return ItemStack.f_41583_;
        // Out-of-range indices return empty rather than throwing, since the index arrives from the
        // client.
        if (index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack s = slot.m_7993_();
        if (s.m_41619_() || keepsMenuOpen(s) || !allowed(p, Access.Action.DEPOSIT)) return ItemStack.f_41583_;

        var r = record(p);
        ItemKey key = ItemKey.of(s);
        long in = StorageView.of(p.f_8924_, r).insert(key, s.m_41613_(), false);
        if (in > 0) {
            s.m_41774_((int) in);
            slot.m_6654_();
            r.noteInserted(key);
            r.changed();
        }
        // Returning empty always stops the vanilla shift-click loop from retrying the same slot.
        return ItemStack.f_41583_;
    }

    /** The requested key if it is stored, otherwise the closest stored key. */
    private static ItemKey stored(NetworkStorage<ItemKey> storage, ItemKey requested) {
        // An infinite key is kept even at zero count, so it is not swapped for a nearby stored
        // key.
        if (storage.count(requested) > 0 || storage.isInfinite(requested)) return requested;
        return ItemKey.closest(requested, storage.keys());
    }

    /**
     * The requested key if the recipe book can produce it, otherwise the closest known result
     * for the same item.
     */
    private static ItemKey craftable(ServerPlayer p, ItemKey requested) {
        var index = RecipeIndex.get(p.f_8924_);
        if (index.book().canProduce(requested)) return requested;
        return ItemKey.closest(requested, index.resultsOf(requested.item()));
    }

    // ---------------------------------------------------------------------
    // Crafting
    // ---------------------------------------------------------------------

    /** The craftable catalog: every known result with at least one recipe at an enabled station. */
    public void sendCraftables(ServerPlayer p) {
        var r = record(p);
        if (r == null || !allowed(p, Access.Action.VIEW)) return;

        var index = RecipeIndex.get(p.f_8924_);
        List<ItemStack> out = new ArrayList<>();
        for (ItemKey k : index.results()) {
            for (RecipeSpec<ItemKey> spec : index.book().producing(k)) {
                if (r.stationEnabled(spec.station())) { out.add(k.toStack(1)); break; }
            }
        }
        // At least one packet is sent, and the final-chunk flag is set on the last one, so an
        // empty catalog still tells the client the list is complete.
        for (int i = 0; i < Math.max(1, out.size()); i += CHUNK) {
            List<ItemStack> part = out.subList(i, Math.min(out.size(), i + CHUNK));
            Packets.send(p, new Messages.Craftables(f_38840_, List.copyOf(part), i + CHUNK >= out.size()));
        }
    }

    /** Previews a craft of {@code target}, or runs it when {@code execute} is set, and sends the result. */
    public void craft(ServerPlayer p, ItemStack target, long amount, boolean execute, int request) {
        if (!m_6875_(p) || target.m_41619_()) return;
        var r = record(p);
        if (!allowed(p, Access.Action.CRAFT)) {
            setStatus(p, Component.m_237115_("message.rasgo.no_permission"));
            Notice.error(p, "message.rasgo.no_permission");
            return;
        }

        // Plan for a key the recipe index knows.
        ItemKey key = craftable(p, ItemKey.of(target));
        // A non-positive amount means as many as possible, capped at MAX_CRAFT; at least 1 is
        // planned so the preview explains why nothing can be made.
        long n = amount <= 0 ? Math.max(1, CraftService.maxCraftable(p.f_8924_, r, key, MAX_CRAFT))
                : Math.min(MAX_CRAFT, amount);

        PlanResult<ItemKey> result;
        boolean done = false;
        if (execute) {
            var o = CraftService.craft(p.f_8924_, r, key, n);
            result = o.result();
            done = o.done();
            if (result.ok() && !done) {
                // The plan worked out but the craft did not complete.
                setStatus(p, Component.m_237115_("message.rasgo.craft_changed"));
                Notice.problem(p, target, "message.rasgo.craft_changed");
            } else if (done) {
                setStatus(p, Component.m_237110_("message.rasgo.crafted", result.plan().produced(), target.m_41786_()));
                Notice.done(p, target, "message.rasgo.crafted", result.plan().produced(), target.m_41786_());
            }
        } else {
            result = CraftService.preview(p.f_8924_, r, key, n);
        }

        Packets.send(p, preview(request, target, n, result, done));
        // The failure notice is sent after the preview packet, so the client has the missing-items
        // detail when the status arrives.
        if (execute && !result.ok()) {
            setStatus(p, Component.m_237110_("message.rasgo.craft_failed", target.m_41786_()));
            Notice.problem(p, target, "message.rasgo.craft_failed", target.m_41786_());
        }
        m_38946_();
    }

    private Messages.CraftPreview preview(int request, ItemStack target, long amount, PlanResult<ItemKey> result,
                                          boolean executed) {
        List<Messages.Line> uses = new ArrayList<>();
        List<Messages.Line> makes = new ArrayList<>();
        List<Messages.Line> missing = new ArrayList<>();
        long produced = 0;
        long fuel = 0;
        List<String> stations = List.of();
        String problem = "";

        if (result.ok()) {
            Plan<ItemKey> plan = result.plan();
            produced = plan.produced();
            // Negative plan changes are consumed inputs and positive ones are outputs; both are
            // shown as positive amounts.
            plan.changes().forEach((k, d) -> (d < 0 ? uses : makes).add(new Messages.Line(k.toStack(1), Math.abs(d))));
            plan.infiniteUse().forEach((k, d) -> uses.add(new Messages.Line(k.toStack(1), d)));
        } else {
            Missing<ItemKey> m = result.missing();
            for (Stack<ItemKey> s : m.items()) missing.add(new Messages.Line(s.key().toStack(1), s.amount()));
            fuel = m.fuelTicks();
            stations = m.stations();
            problem = "craft.rasgo.problem." + m.problem().name().toLowerCase(Locale.ROOT);
        }
        // Lines are sorted largest amount first.
        uses.sort((a, b) -> Long.compare(b.amount(), a.amount()));
        makes.sort((a, b) -> Long.compare(b.amount(), a.amount()));
        return new Messages.CraftPreview(f_38840_, request, result.ok(), executed, target.m_255036_(1),
                amount, produced, uses, makes, missing, fuel, stations, problem);
    }
}
