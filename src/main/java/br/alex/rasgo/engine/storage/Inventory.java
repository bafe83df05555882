package br.alex.rasgo.engine.storage;

import br.alex.rasgo.engine.craft.Matcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A read-only inventory: how many of each key it holds.
 *
 * <p>Count is {@code long} and may saturate to {@link Long#MAX_VALUE} (see {@link Ledger#saturatedAdd}) —
 * implementations and callers must tolerate it so an overflowing total never traps.
 */
public interface Inventory<K> {
    /** Units of {@code key} available. */
    long count(K key);

    /** True if the key never depletes. Defaults to false. */
    default boolean isInfinite(K key) { return false; }

    /** Every key currently present. Used by {@link #candidates}. */
    Collection<K> keys();

    /**
     * Units available: {@link Long#MAX_VALUE} for an infinite key, otherwise {@link #count}. Keeps the
     * infinite-vs-finite branch in one place.
     */
    default long available(K key) {
        // Infinite keys report Long.MAX_VALUE whatever count says, so callers must not add to this
        // value unsaturated.
        return isInfinite(key) ? Long.MAX_VALUE : count(key);
    }

    /**
     * Walks {@link #keys()} and returns every key the matcher accepts (not just the first). An empty result
     * means nothing in the inventory fills the slot.
     */
    default Collection<K> candidates(Matcher<K> matcher) {
        List<K> out = new ArrayList<>();
        // The result follows the iteration order of keys(), and duplicates appear only if keys()
        // repeats them.
        for (K k : keys()) if (matcher.test(k)) out.add(k);
        return out;
    }
}
