package br.alex.rasgo.craft;

import br.alex.rasgo.engine.craft.Assembly;
import br.alex.rasgo.engine.craft.Input;
import br.alex.rasgo.engine.craft.RecipeSpec;
import br.alex.rasgo.engine.craft.Stack;
import br.alex.rasgo.item.ItemKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * One vanilla or modded recipe, exposed to the engine.
 *
 * <ul>
 *   <li><b>Real inputs</b> ({@link IngredientMatcher}): each input keeps its full matcher.</li>
 *   <li><b>Lazy outputs</b>: the output is computed when the recipe is assembled from the
 *       chosen inputs.</li>
 *   <li><b>Byproducts and remainders modeled</b>: extra outputs and leftovers on the inputs are
 *       reported to the engine.</li>
 * </ul>
 *
 * Running the recipe itself is delegated to the {@link Runner} given at construction.
 */
public final class GameRecipe implements RecipeSpec<ItemKey> {

    /** How to run the recipe for one specific combination of inputs. */
    @FunctionalInterface
    public interface Runner {
        /**
         * Returns the output and whatever the recipe left on the stacks of the inputs.
         */
        Result run(List<ItemStack> chosen);
    }

    public record Result(ItemStack output, NonNullList<ItemStack> remainders) {
    }

    /**
     * Instances are immutable apart from the lazily cached byproducts; settled() builds a new
     * instance instead of changing this one.
     */
    private final String id;
    private final String station;
    private final List<Input<ItemKey>> inputs;
    private final Stack<ItemKey> result;
    private final long fuel;
    private final Runner runner;

    /**
     * Byproducts found by running the recipe once on sample inputs; computed on first use.
     */
    private List<ItemKey> byproducts;

    public GameRecipe(String id, String station, List<Input<ItemKey>> inputs,
            ItemStack result, long fuel, Runner runner) {
        this.id = id;
        this.station = station;
        // The inputs are copied, so later changes to the caller's list do not affect this recipe.
        this.inputs = List.copyOf(inputs);
        this.result = new Stack<>(ItemKey.of(result), result.m_41613_());
        this.fuel = fuel;
        this.runner = runner;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String station() {
        return station;
    }

    @Override
    public List<Input<ItemKey>> inputs() {
        return inputs;
    }

    @Override
    public Stack<ItemKey> result() {
        return result;
    }

    @Override
    public long fuelPerRun() {
        return fuel;
    }

    @Override
    public Collection<ItemKey> byproducts() {
        // The sample run happens once; when it fails, an empty list is cached and the run is not
        // tried again.
        if (byproducts == null) {
            List<ItemKey> out = new ArrayList<>();
            Assembly<ItemKey> assembly = sample();
            if (assembly != null) {
                for (Stack<ItemKey> stack : assembly.outputs()) {
                    // Outputs equal to the main result are not byproducts; every remainder is,
                    // including one that matches an input.
                    if (!stack.key().equals(result.key())) {
                        out.add(stack.key());
                    }
                }
                for (Stack<ItemKey> stack : assembly.remainders()) {
                    out.add(stack.key());
                }
            }
            byproducts = List.copyOf(out);
        }
        return byproducts;
    }

    /**
     * Runs the recipe once with the first example of every input, or returns null if an input
     * has no example or the run fails.
     */
    private Assembly<ItemKey> sample() {
        List<ItemKey> sampleInputs = new ArrayList<>();
        for (Input<ItemKey> in : inputs) {
            List<ItemKey> ex = in.matcher().examples();
            if (ex.isEmpty()) {
                // A single input without examples makes the sample impossible, so the whole recipe
                // reports no sample.
                return null;
            }
            sampleInputs.add(ex.get(0));
        }
        try {
            return assemble(sampleInputs);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A copy of this recipe whose result is replaced by the output of one sample run, when that
     * output is a different item; otherwise this recipe itself.
     */
    public GameRecipe settled() {
        Assembly<ItemKey> assembly = sample();
        // The result stays as declared when there is no usable sample.
        if (assembly == null || assembly.outputs().isEmpty()) {
            return this;
        }
        Stack<ItemKey> made = assembly.outputs().get(0);
        // The recipe is replaced only when the sample makes a different item with an amount of at
        // least 1.
        if (made.key().equals(result.key()) || made.amount() < 1) {
            return this;
        }
        return new GameRecipe(id, station, inputs,
                made.key().toStack((int) Math.min(Integer.MAX_VALUE, made.amount())), fuel, runner);
    }

    @Override
    public Assembly<ItemKey> assemble(List<ItemKey> chosen) {
        // The chosen keys must line up one-to-one with the inputs; a length mismatch yields null
        // rather than an error.
        if (chosen.size() != inputs.size()) {
            return null;
        }
        List<ItemStack> stacks = new ArrayList<>(chosen.size());
        for (int i = 0; i < chosen.size(); i++) {
            // Each chosen key is turned into a stack of its input's count, at the same position.
            stacks.add(chosen.get(i).toStack(inputs.get(i).count()));
        }
        Result outcome = runner.run(stacks);
        // A null result or an empty output means the combination does not craft.
        if (outcome == null || outcome.output().m_41619_()) {
            return null;
        }

        // LinkedHashMap keeps the remainders in first-seen slot order.
        Map<ItemKey, Long> left = new LinkedHashMap<>();
        if (outcome.remainders() != null) {
            for (ItemStack remainder : outcome.remainders()) {
                if (!remainder.m_41619_()) {
                    // Equal remainders from different slots are merged; for example, two single
                    // buckets become one stack of 2.
                    left.merge(ItemKey.of(remainder), (long) remainder.m_41613_(), Long::sum);
                }
            }
        }
        List<Stack<ItemKey>> remaining = new ArrayList<>();
        left.forEach((key, amount) -> remaining.add(new Stack<>(key, amount)));
        return new Assembly<>(
                List.of(new Stack<>(ItemKey.of(outcome.output()), outcome.output().m_41613_())),
                remaining);
    }

    /** Fills a crafting container with the chosen stacks, in order. */
    static <C extends Container> C fill(Function<Integer, C> make, List<ItemStack> stacks) {
        C container = make.apply(stacks.size());
        for (int i = 0; i < stacks.size(); i++) {
            // Slot i receives stacks[i], so the order of the stacks must match the recipe's slot
            // layout.
            container.m_6836_(i, stacks.get(i));
        }
        return container;
    }

    @Override
    public String toString() {
        return id;
    }
}
