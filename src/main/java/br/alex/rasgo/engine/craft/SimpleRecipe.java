/*
 * Recipe defined by fixed lists: result() is the first output, byproducts() is the rest plus the
 * remainders, and assemble() accepts inputs only when each passes its slot's matcher in order.
 */
package br.alex.rasgo.engine.craft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * A recipe declared as data.
 *
 * <p>Matching inputs to slots is the direct list comparison.
 */
public record SimpleRecipe<K>(
        String id,
        String station,
        List<Input<K>> inputs,
        List<Stack<K>> outputs,
        List<Stack<K>> remainders,
        long fuelPerRun) implements RecipeSpec<K> {

    /**
     * Requires at least one output because result() reads index zero; fuel per run may be zero but
     * not negative.
     */
    public SimpleRecipe {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(station, "station");
        inputs = List.copyOf(inputs);
        outputs = List.copyOf(outputs);
        remainders = List.copyOf(remainders);
        if (outputs.isEmpty()) {
            throw new IllegalArgumentException("recipe " + id + " has no output");
        }
        if (fuelPerRun < 0) {
            throw new IllegalArgumentException("negative fuel");
        }
    }

    /** One output, nothing left over, no fuel: the common case. */
    public static <K> SimpleRecipe<K> of(String id, String station, List<Input<K>> inputs, Stack<K> output) {
        return new SimpleRecipe<>(id, station, inputs, List.of(output), List.of(), 0);
    }

    @Override
    public Stack<K> result() {
        return outputs.get(0);
    }

    @Override
    public Collection<K> byproducts() {
        List<K> out = new ArrayList<>();
        // Starts at index one to skip the result, then appends remainder keys, so outputs A, B
        // with remainder C give B, C.
        for (int i = 1; i < outputs.size(); i++) {
            out.add(outputs.get(i).key());
        }
        for (Stack<K> r : remainders) {
            out.add(r.key());
        }
        return out;
    }

    @Override
    public Assembly<K> assemble(List<K> chosen) {
        // A count mismatch returns null rather than throwing, which the interface defines as these
        // inputs not making this recipe.
        if (chosen.size() != inputs.size()) {
            return null;
        }
        for (int i = 0; i < chosen.size(); i++) {
            if (!inputs.get(i).matcher().test(chosen.get(i))) {
                return null;
            }
        }
        return new Assembly<>(outputs, remainders);
    }
}
