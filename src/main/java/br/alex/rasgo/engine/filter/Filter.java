package br.alex.rasgo.engine.filter;

import java.util.List;
import java.util.function.BiPredicate;

/**
 * A generic include-list or blacklist over keys. Nothing here knows what the keys are; the caller supplies
 * the keys and how two of them compare ({@code sameAs}).
 */
public record Filter<K>(List<K> entries, boolean blacklist, boolean emptyAcceptsAll) {
    public Filter { entries = List.copyOf(entries); }

    /** True if {@code key} passes this filter, using {@code sameAs} to compare an entry with the key. */
    public boolean accepts(K key, BiPredicate<K, K> sameAs) {
        // An empty list ignores blacklist entirely; emptyAcceptsAll alone decides, so an empty
        // blacklist can still reject everything.
        if (entries.isEmpty()) return emptyAcceptsAll;
        boolean listed = false;
        for (K e : entries) if (sameAs.test(e, key)) { listed = true; break; }
        // Listed keys pass an include-list and fail a blacklist; unlisted keys get the opposite.
        return listed != blacklist;
    }
}
