package br.alex.rasgo.engine.craft;

import java.util.List;
import java.util.Objects;

/** The predicate side of a recipe input. */
public interface Matcher<K> {

    boolean test(K key);

    /** Concrete items that satisfy this, for display and for choosing. */
    List<K> examples();

    static <K> Matcher<K> exact(K key) {
        Objects.requireNonNull(key, "key");
        return new Exact<>(key);
    }

    static <K> Matcher<K> anyOf(List<K> keys) {
        // Copies first, so later changes to the caller's list do not change the match.
        List<K> copy = List.copyOf(keys);
        // A single key becomes an Exact matcher, which also rejects a null key.
        if (copy.size() == 1) {
            return exact(copy.get(0));
        }
        return new AnyOf<>(copy);
    }

    record Exact<K>(K key) implements Matcher<K> {
        @Override public boolean test(K k) { return key.equals(k); }
        @Override public List<K> examples() { return List.of(key); }
    }

    /** Matches any of the listed keys. */
    record AnyOf<K>(List<K> keys) implements Matcher<K> {
        /**
         * Membership is list equality, a linear scan per test.
         */
        @Override public boolean test(K k) { return keys.contains(k); }
        @Override public List<K> examples() { return keys; }
    }
}
