package br.alex.rasgo.engine.craft;

import java.util.List;

/** One execution unit: a recipe and how many runs of it. */
public record Step<K>(
        RecipeSpec<K> recipe,
        long runs,
        /** Concrete inputs per run, parallel to the recipe's slots. */
        List<K> inputs,
        /** Concrete products per run, remainders included. */
        List<Stack<K>> outputs) {

    /**
     * Defensive copies keep a planned step from changing after it is made.
     */
    public Step {
        inputs = List.copyOf(inputs);
        outputs = List.copyOf(outputs);
    }
}
