package br.alex.rasgo.engine.craft;

import java.util.List;
import java.util.Map;

/**
 * The ordered list the engine executes: each step runs one recipe a number
 * of times.
 *
 * @param requested the amount asked for
 * @param produced what one execution actually yields
 * @param changes  the net content delta per key
 * @param infiniteUse the part of the use that comes from infinite sources
 */
public record Plan<K>(
        K target,
        long requested,
        long produced,
        List<Step<K>> steps,
        Map<K, Long> changes,
        Map<K, Long> infiniteUse,
        long fuelBurnt,
        long fuelCreditAfter) {

    /**
     * Copied immutably; Map.copyOf rejects null keys and values.
     */
    public Plan {
        steps = List.copyOf(steps);
        changes = Map.copyOf(changes);
        infiniteUse = Map.copyOf(infiniteUse);
    }
}
