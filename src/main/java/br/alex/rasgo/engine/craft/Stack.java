package br.alex.rasgo.engine.craft;

/** An amount of one key: an output, a remainder or a shortage. */
public record Stack<K>(K key, long amount) {

    /**
     * The stack for that many runs; an amount past a long throws, which the planner reports as
     * too complex.
     */
    public Stack<K> times(long runs) {
        // Example: 4 of a key for 3 runs gives 12. A product past a long throws
        // ArithmeticException rather than wrapping.
        return new Stack<>(key, Math.multiplyExact(amount, runs));
    }
}
