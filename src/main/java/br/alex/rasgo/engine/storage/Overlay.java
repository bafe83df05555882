package br.alex.rasgo.engine.storage;

import br.alex.rasgo.engine.craft.Matcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A delta + undo-journal layer over a base inventory.
 *
 * <p>Reads are {@code base.count + delta[key]}. {@link #extract} consumes a finite key by recording a negative
 * delta, but an infinite key is only tallied in {@link #infiniteUse()} and its count never changes. Every
 * mutation is journalled; {@link #rollback(int)} back to a savepoint restores exact prior state (including keys
 * that did not exist), so callers can explore branches and undo.
 */
public final class Overlay<K> implements MutableInventory<K> {
    private record Undo<K>(boolean infinite, K key, Long previous) {}
    private final Inventory<K> base;
    private final Map<K, Long> delta = new HashMap<>();
    private final Map<K, Long> infiniteTaken = new LinkedHashMap<>();
    private final List<Undo<K>> journal = new ArrayList<>();

    public Overlay(Inventory<K> base) { this.base = base; }

    public Inventory<K> base() { return base; }

    @Override
    public long count(K key) { return base.count(key) + delta.getOrDefault(key, 0L); }

    @Override
    public boolean isInfinite(K key) { return base.isInfinite(key); }

    @Override
    public Collection<K> keys() {
        Set<K> keys = new LinkedHashSet<>();
        // Keys whose effective count has dropped to zero or below are hidden.
        for (K key : base.keys()) if (count(key) > 0) keys.add(key);
        for (var e : delta.entrySet()) if (count(e.getKey()) > 0) keys.add(e.getKey());
        return keys;
    }

    @Override
    public Collection<K> candidates(Matcher<K> matcher) {
        // Candidates must reflect the effective count, not the base's.
        Set<K> out = new LinkedHashSet<>(base.candidates(matcher));
        for (K k : delta.keySet()) if (matcher.test(k)) out.add(k);
        out.removeIf(k -> count(k) <= 0);
        return out;
    }

    @Override
    public long insert(K key, long amount, boolean simulate) {
        if (amount < 0) throw new IllegalArgumentException("negative amount: " + amount);
        // Overlay insert never refuses; addExact throws rather than saturating when the delta
        // overflows.
        if (amount > 0 && !simulate) change(key, Math.addExact(delta.getOrDefault(key, 0L), amount));
        return amount;
    }

    @Override
    public long extract(K key, long amount, boolean simulate) {
        if (amount < 0) throw new IllegalArgumentException("negative amount: " + amount);
        if (amount == 0) return 0;
        if (isInfinite(key)) {
            if (!simulate) {
                Long before = infiniteTaken.get(key);
                journal.add(new Undo<>(true, key, before));
                // Infinite use is tallied separately and saturates, so it never changes count.
                infiniteTaken.put(key, Ledger.saturatedAdd(before == null ? 0 : before, amount));
            }
            return amount;
        }
        long taken = Math.min(amount, count(key));
        if (taken > 0 && !simulate) change(key, delta.getOrDefault(key, 0L) - taken);
        return taken;
    }

    private void change(K key, long newDelta) {
        Long before = delta.get(key);
        journal.add(new Undo<>(false, key, before));
        // A zero delta is dropped so changes() and keys() see no stale entry; rollback can still
        // restore it.
        if (newDelta == 0) delta.remove(key); else delta.put(key, newDelta);
    }

    public int savepoint() { return journal.size(); }
    public void rollback(int savepoint) {
        if (savepoint < 0 || savepoint > journal.size()) throw new IllegalArgumentException("bad savepoint " + savepoint);
        // Undo runs newest first, so repeated changes to one key restore the oldest saved value.
        for (int i = journal.size() - 1; i >= savepoint; i--) {
            Undo<K> u = journal.remove(i);
            Map<K, Long> map = u.infinite() ? infiniteTaken : delta;
            // A null previous means the key was absent, so it is removed rather than set to zero.
            if (u.previous() == null) map.remove(u.key()); else map.put(u.key(), u.previous());
        }
    }

    /** Net finite changes: keys with non-zero delta (negative = consumed). */
    public Map<K, Long> changes() {
        Map<K, Long> out = new LinkedHashMap<>();
        for (var e : delta.entrySet()) if (e.getValue() != 0) out.put(e.getKey(), e.getValue());
        return out;
    }

    /** Infinite quantities taken so far. */
    public Map<K, Long> infiniteUse() { return Collections.unmodifiableMap(infiniteTaken); }
}
