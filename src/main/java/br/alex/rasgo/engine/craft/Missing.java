package br.alex.rasgo.engine.craft;

import java.util.List;

/** Why a plan could not be made. */
public record Missing<K>(
        Missing.Problem problem,
        List<Stack<K>> items,
        long fuelTicks,
        List<String> stations) {

    public enum Problem {
        /** Not enough resources. {@link #items} says how much of what. */
        RESOURCES,
        /** No recipe fits. */
        NO_RECIPE,
        /** The plan grew too complex. */
        TOO_COMPLEX,
        /** There is no source for an item. */
        NO_SOURCE
    }

    /**
     * Copied so a reported shortage cannot change after it is built.
     */
    public Missing {
        items = List.copyOf(items);
        stations = List.copyOf(stations);
    }

    /** Shorthand for the reasons that carry nothing. */
    public static <K> Missing<K> of(Problem problem) {
        // With no items, no fuel ticks and no stations.
        return new Missing<>(problem, List.of(), 0, List.of());
    }
}
