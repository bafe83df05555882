package br.alex.rasgo.engine.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Core storage plus connected external inventories; infinite keys bypass counted storage. */
public final class NetworkStorage<K> implements MutableInventory<K> {
    private final Ledger<K> core;
    private final List<External<K>> externals;
    private final Predicate<K> infinite;

    public record External<K>(MutableInventory<K> inventory, int priority, boolean writable) {}
    public enum Result { APPLIED, NOT_ENOUGH_ITEMS, NO_ROOM, EXTERNAL_CHANGED }

    public NetworkStorage(Ledger<K> core, List<External<K>> externals, Predicate<K> infinite) {
        this.core = core;
        // The sort is stable, so externals with equal priority keep the caller's order.
        List<External<K>> sorted = new ArrayList<>(externals);
        sorted.sort(Comparator.comparingInt(External::priority));
        this.externals = List.copyOf(sorted);
        this.infinite = infinite;
    }

    public Ledger<K> core() { return core; }
    public List<External<K>> externals() { return externals; }

    @Override
    public long count(K key) {
        long n = core.count(key);
        for (var e : externals) n = Ledger.saturatedAdd(n, e.inventory().count(key));
        return n;
    }

    @Override
    public boolean isInfinite(K key) { return infinite.test(key); }

    @Override
    public Collection<K> keys() {
        Set<K> keys = new LinkedHashSet<>(core.keys());
        for (var e : externals) keys.addAll(e.inventory().keys());
        return keys;
    }

    @Override
    public long extract(K key, long amount, boolean simulate) {
        if (amount < 0) throw new IllegalArgumentException("negative amount: " + amount);
        if (amount == 0) return 0;
        // Infinite keys are fully granted without touching any inventory.
        if (isInfinite(key)) return amount;

        long left = amount;
        // Core is drained first; externals follow in ascending priority order, lowest first.
        left -= core.extract(key, left, simulate);
        for (var e : externals) {
            if (left == 0) break;
            left -= e.inventory().extract(key, left, simulate);
        }
        return amount - left;
    }

    @Override
    public long insert(K key, long amount, boolean simulate) {
        if (amount < 0) throw new IllegalArgumentException("negative amount: " + amount);

        long left = amount;
        for (var target : insertOrder()) {
            if (left == 0) break;
            // The null entry marks where core falls in the order.
            if (target == null) left -= core.insert(key, left, simulate);
            else left -= target.inventory().insert(key, left, simulate);
        }
        return amount - left;
    }

    /**
     * Writable positive-priority externals first, then core (null), then writable zero-or-negative externals —
     * each group highest priority first. Externals are sorted ascending by priority, so a reverse scan yields
     * highest first.
     */
    private List<External<K>> insertOrder() {
        List<External<K>> order = new ArrayList<>();
        for (int i = externals.size() - 1; i >= 0; i--) {
            var e = externals.get(i);
            if (e.writable() && e.priority() > 0) order.add(e);
        }
        // Core sits between the positive and the non-positive externals, so priority 0 ranks below
        // core.
        order.add(null);
        for (int i = externals.size() - 1; i >= 0; i--) {
            var e = externals.get(i);
            if (e.writable() && e.priority() <= 0) order.add(e);
        }
        return order;
    }

    /**
     * Applies a change-set (negative = remove, positive = add). Checks first that every removal is available and
     * that the additions fit; then extracts all removals, returning what was taken to core if a removal comes up
     * short, and finally inserts the additions, forcing any remainder into core.
     */
    public Result apply(Map<K, Long> changes) {
        for (var e : changes.entrySet()) {
            long d = e.getValue();
            // Every removal is simulated separately; two entries drawing on the same stock could
            // each pass alone.
            if (d < 0 && extract(e.getKey(), -d, true) < -d) return Result.NOT_ENOUGH_ITEMS;
        }
        if (!fits(changes)) return Result.NO_ROOM;

        Map<K, Long> taken = new LinkedHashMap<>();
        for (var e : changes.entrySet()) {
            long d = e.getValue();
            if (d >= 0) continue;
            long got = extract(e.getKey(), -d, false);
            // Infinite removals are not recorded, since returning them to core would create stock
            // from nothing.
            if (got > 0 && !isInfinite(e.getKey())) taken.put(e.getKey(), got);
            if (got < -d) {
                // Rollback puts everything back into core, not the external it came from, and
                // forces it past the limits.
                taken.forEach(core::forceInsert);
                return Result.EXTERNAL_CHANGED;
            }
        }

        for (var e : changes.entrySet()) {
            long d = e.getValue();
            if (d <= 0) continue;
            long stored = insert(e.getKey(), d, false);
            // Anything insert could not place is forced into core, so APPLIED never loses
            // additions but may exceed capacity.
            if (stored < d) core.forceInsert(e.getKey(), d - stored);
        }
        return Result.APPLIED;
    }

    /**
     * Whether the additions fit: removals credit the core room and types they would free, writable externals
     * absorb what they can (simulated), and the rest must fit into core's remaining room and type limit.
     */
    private boolean fits(Map<K, Long> changes) {
        long freed = 0;
        Set<K> emptied = new LinkedHashSet<>();
        for (var e : changes.entrySet()) {
            if (e.getValue() >= 0) continue;
            // Only the core share of a removal frees core room; this assumes extract takes from
            // core first, which it does.
            long fromCore = Math.min(-e.getValue(), core.count(e.getKey()));
            freed += fromCore;
            // A key is counted as emptied only when the removal covers all of its core stock.
            if (fromCore == core.count(e.getKey()) && fromCore > 0) emptied.add(e.getKey());
        }
        long room = core.capacity() - core.total() + freed;
        int types = core.types() - emptied.size();
        long needCore = 0;
        // What earlier additions already claimed of each external, so two keys do not count the
        // same free room.
        Map<External<K>, Long> claimed = new IdentityHashMap<>();
        for (var e : changes.entrySet()) {
            long d = e.getValue();
            if (d <= 0) continue;
            long left = d;
            for (var ext : externals) {
                if (left == 0) break;
                // Externals are tried in ascending priority order here, not the real insert order,
                // but only the leftover total matters.
                if (!ext.writable()) continue;
                long before = claimed.getOrDefault(ext, 0L);
                long took = Math.max(0,
                        ext.inventory().insert(e.getKey(), Ledger.saturatedAdd(left, before), true) - before);
                claimed.put(ext, before + took);
                left -= took;
            }
            if (left != 0) {
                needCore = Ledger.saturatedAdd(needCore, left);
                boolean present = core.count(e.getKey()) > 0 && !emptied.contains(e.getKey());
                // Each addition not already in core counts as one new type toward maxTypes.
                if (!present) types++;
            }
        }
        return needCore <= room && types <= core.maxTypes();
    }
}
