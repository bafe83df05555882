package br.alex.rasgo.engine.storage;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** Counted storage with a total capacity and a limit on distinct types. */
public final class Ledger<K> implements MutableInventory<K> {
    private final Map<K, Long> amounts = new LinkedHashMap<>();
    private final long capacity;
    private final int maxTypes;
    private long total;
    /** Incremented on every mutation. */
    private long revision;
    /** Incremented only when the KEY SET changes (a type enters or leaves); a count-only change leaves it fixed. */
    private long shapeRevision;

    public Ledger(long capacity, int maxTypes) {
        if (capacity < 1 || maxTypes < 1) throw new IllegalArgumentException("capacity and maxTypes must be positive");
        this.capacity = capacity;
        this.maxTypes = maxTypes;
    }

    public long capacity() { return capacity; }
    public int maxTypes() { return maxTypes; }
    public long total() { return total; }
    public int types() { return amounts.size(); }
    public long revision() { return revision; }

    /** Changes only when the set of stored types changes. */
    public long shapeRevision() { return shapeRevision; }

    @Override
    public long count(K key) {
        return amounts.getOrDefault(key, 0L);
    }

    @Override
    public Collection<K> keys() {
        return Collections.unmodifiableSet(amounts.keySet());
    }

    /** A read-only view of the live ledger (no copy). */
    public Map<K, Long> view() { return Collections.unmodifiableMap(amounts); }

    public long room(K key) {
        // A key not yet stored gets no room once maxTypes is reached; a stored key is limited only
        // by total capacity.
        return !amounts.containsKey(key) && amounts.size() >= maxTypes
            ? 0 : Math.max(0, capacity - total);
    }

    @Override
    public long insert(K key, long amount, boolean simulate) {
        Objects.requireNonNull(key, "key");
        requireNonNegative(amount);
        // Capacity is enforced only here; forceInsert bypasses both capacity and the type limit.
        long accepted = Math.min(amount, room(key));
        if (accepted > 0 && !simulate) add(key, accepted);
        return accepted;
    }

    public void forceInsert(K key, long amount) {
        Objects.requireNonNull(key, "key");
        requireNonNegative(amount);
        if (amount > 0) add(key, amount);
    }

    @Override
    public long extract(K key, long amount, boolean simulate) {
        requireNonNegative(amount);
        long taken = Math.min(amount, count(key));
        if (taken > 0 && !simulate) {
            long left = count(key) - taken;
            // Removing a key once it hits zero keeps types() equal to the number of stored keys,
            // which the type limit relies on.
            if (left == 0) { amounts.remove(key); shapeRevision++; }
            else amounts.put(key, left);
            total -= taken;
            revision++;
        }
        return taken;
    }

    private void add(K key, long amount) {
        long before = count(key);
        long after = saturatedAdd(before, amount);
        // With saturation, added can be less than amount, so total grows by what was stored, not
        // by what was asked.
        long added = after - before;                                  // what actually fit (≤ amount at the cap)
        if (added == 0) return;
        if (before == 0) shapeRevision++;                             // a new type entered the ledger
        amounts.put(key, after);
        total = saturatedAdd(total, added);
        revision++;
    }

    /** Saturating add: clamps to {@link Long#MAX_VALUE}/{@link Long#MIN_VALUE} instead of overflowing. */
    static long saturatedAdd(long a, long b) {
        long r = a + b;
        // Overflow happened only if r's sign differs from both a and b; e.g. MAX_VALUE + 1 yields
        // MAX_VALUE.
        if (((a ^ r) & (b ^ r)) < 0) return a < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        return r;
    }

    private static void requireNonNegative(long amount) {
        if (amount < 0) throw new IllegalArgumentException("negative amount: " + amount);
    }
}
