package br.alex.rasgo.engine.craft;

/**
 * Everything the planner needs to know to decide what will do as fuel.
 *
 * <p>It is asked how many ticks one item keeps a furnace lit
 * ({@link #burnTicks}), and how attractive it is to spend ({@link #rank}).
 */
public interface FuelPolicy<K> {

    /** Ticks one item keeps a furnace lit, or 0 if it is not fuel. */
    long burnTicks(K key);

    /** Lower burns first. */
    int rank(K key);

    /** What is left behind when this fuel burns out, or null for nothing. */
    K remainder(K key);

    /** Whether furnaces never run out anyway (creative). */
    boolean unlimited();

    /** A fuel preferred for {@code target}; null when there is none. */
    default K preferred(K target) {
        // By default no fuel is preferred; policies override this to suggest one.
        return null;
    }

    /** The policy for systems with no heat at all. */
    static <K> FuelPolicy<K> none() {
        return new FuelPolicy<>() {
            @Override public long burnTicks(K key) { return 0; }
            // Rank 2 for every key: nothing is preferred over anything else, since nothing burns
            // here.
            @Override public int rank(K key) { return 2; }
            @Override public K remainder(K key) { return null; }
            @Override public boolean unlimited() { return false; }
        };
    }

    /** The policy for creative furnaces, which never cool. */
    static <K> FuelPolicy<K> unlimitedFuel() {
        return new FuelPolicy<>() {
            // Zero burn ticks; unlimited() is the signal that furnaces stay lit, not the tick
            // count.
            @Override public long burnTicks(K key) { return 0; }
            @Override public int rank(K key) { return 2; }
            @Override public K remainder(K key) { return null; }
            @Override public boolean unlimited() { return true; }
        };
    }
}
