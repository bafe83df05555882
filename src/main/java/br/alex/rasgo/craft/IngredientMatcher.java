package br.alex.rasgo.craft;

import br.alex.rasgo.engine.craft.Matcher;
import br.alex.rasgo.item.ItemKey;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * An {@link Ingredient} reduced to what the planner needs: "does this key match?" and "what
 * could I put in?". The example keys and items are computed on first use and cached.
 */
public final class IngredientMatcher implements Matcher<ItemKey> {

    private final Ingredient ingredient;
    private List<ItemKey> examples;
    private Set<Item> items;

    public IngredientMatcher(Ingredient ingredient) {
        this.ingredient = ingredient;
    }

    @Override
    public boolean test(ItemKey item) {
        return ingredient.test(item.peek());
    }

    @Override
    public List<ItemKey> examples() {
        if (examples == null) {
            // Duplicate keys collapse, while the ingredient's listing order is kept.
            Set<ItemKey> distinct = new LinkedHashSet<>();
            for (ItemStack stack : ingredient.m_43908_()) {
                if (!stack.m_41619_()) {
                    ItemKey key = ItemKey.of(stack);
                    // Keep only keys that still pass the ingredient test.
                    if (ingredient.test(key.peek())) {
                        distinct.add(key);
                    }
                }
            }
            examples = List.copyOf(distinct);
        }
        return examples;
    }

    public Set<Item> items() {
        // Cached with no lock; concurrent first calls may each build the set, but they produce the
        // same contents.
        if (items == null) {
            Set<Item> set = new LinkedHashSet<>();
            for (ItemStack stack : ingredient.m_43908_()) {
                if (!stack.m_41619_()) {
                    set.add(stack.m_41720_());
                }
            }
            items = set;
        }
        return items;
    }

    /** Whether Forge reports this ingredient as simple. */
    public boolean simple() {
        return ingredient.isSimple();
    }

    public Ingredient ingredient() {
        return ingredient;
    }

    public ItemStack firstStack() {
        List<ItemKey> ex = examples();
        // Returns the empty stack rather than null when the ingredient has no valid example.
        return ex.isEmpty() ? ItemStack.f_41583_ : ex.get(0).toStack(1);
    }
}
