package br.alex.rasgo.engine.craft;

import java.util.Collection;
import java.util.List;

/** What the planner needs to know about a recipe. */
public interface RecipeSpec<K> {

    /** Stable identity; never analysed as an item. */
    String id();

    /** The station that runs it. */
    String station();

    /** Ingredient slots. Every slot needs its count. */
    List<Input<K>> inputs();

    /**
     * What one run yields. For most recipes this is the only thing it yields.
     */
    Stack<K> result();

    /** Every extra product beyond {@link #result()}, remainders included. */
    default Collection<K> byproducts() {
        return List.of();
    }

    /** Fuel this recipe needs per single run, in the policy's ticks. */
    default long fuelPerRun() {
        // Zero means the recipe burns no fuel.
        return 0;
    }

    /**
     * The concrete products for one run's inputs.
     *
     * @param chosen one concrete key per {@link #inputs()}, in the same order
     * @return the outputs, or null if these inputs do not make this recipe
     */
    Assembly<K> assemble(List<K> chosen);
}
