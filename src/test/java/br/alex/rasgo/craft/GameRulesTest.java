/*
 * Loads the game's data once and then tests three adapters. GameRecipe replaces its declared
 * result with what its runner returns and merges the runner's leftovers. GameFuel gives ranks,
 * burn ticks, remainders and a preferred fuel. IngredientMatcher tests keys against a planks tag
 * parsed from JSON. Helpers look items up by id, so most cases name items rather than fields.
 */
package br.alex.rasgo.craft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.alex.rasgo.engine.craft.Assembly;
import br.alex.rasgo.engine.craft.Input;
import br.alex.rasgo.engine.craft.Stack;
import br.alex.rasgo.item.ItemKey;

import java.util.List;

import com.google.gson.JsonParser;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the craft tab rests on: GameRecipe, GameFuel and IngredientMatcher over the game's data. */
class GameRulesTest {
    @BeforeAll
    static void data() {
        // Runs once before any test; the item and tag lookups below depend on the data this load
        // provides.
        RecipeManager.reload(null);
    }

    private static ItemKey key(String id) {
        return ItemKey.of(item(id));
    }

    private static Item item(String id) {
        return Items.byId(ResourceLocation.m_214293_("minecraft", id));
    }

    private static IngredientMatcher planks() {
        return new IngredientMatcher(Ingredient.m_43917_(JsonParser.parseString("{\"tag\":\"minecraft:planks\"}")));
    }

    @Test
    void recipeSettlesOnWhatItsRunMakesAndMergesRemainders() {
        List<Input<ItemKey>> in = List.of(Input.of(planks()), Input.of(planks()));
        // The runner returns the same output as the declared result, so settled() hands back the
        // same instance.
        GameRecipe same = new GameRecipe("t:same", "crafting", in, new ItemStack(item("stick"), 4),
                0, chosen -> new GameRecipe.Result(new ItemStack(item("stick"), 4), NonNullList.m_122779_()));
        assertSame(same, same.settled());

        // The leftover list has three slots, with slots 0 and 2 holding the same item, and the
        // runner's output differs from the declared sugar.
        GameRecipe.Runner milk = chosen -> {
            NonNullList<ItemStack> left = NonNullList.m_122780_(3, ItemStack.f_41583_);
            left.set(0, new ItemStack(Items.f_42446_));
            left.set(2, new ItemStack(Items.f_42446_));
            return new GameRecipe.Result(new ItemStack(item("cake")), left);
        };
        // Settling replaces the declared result with the cake the runner made.
        GameRecipe settled = new GameRecipe("t:cake", "crafting", in, new ItemStack(item("sugar")), 0, milk).settled();
        assertEquals(key("cake"), settled.result().key());
        Assembly<ItemKey> made = settled.assemble(List.of(key("oak_planks"), key("birch_planks")));
        // Trace: one item in slot 0 and one in slot 2 merge into a single stack of 2, and empty
        // slot 1 is dropped.
        assertEquals(List.of(new Stack<>(ItemKey.of(Items.f_42446_), 2L)), made.remainders());
        // The leftover item is listed once among the byproducts, although it came from two slots.
        assertEquals(List.of(ItemKey.of(Items.f_42446_)), List.copyOf(settled.byproducts()));
        // One key for two inputs gives null, and so does a runner that returns null even when the
        // keys fit.
        assertNull(settled.assemble(List.of(key("oak_planks"))));
        assertNull(new GameRecipe("t:none", "crafting", in, new ItemStack(item("cake")), 0, chosen -> null)
                .assemble(List.of(key("oak_planks"), key("oak_planks"))));
    }

    @Test
    void fuelBurnsCoalFirstThenDedicatedThenAnyAndLeavesTheBucket() {
        GameFuel fuel = new GameFuel(false);
        // Rank 0 sorts first; the log, which only has a burn time, ranks 2.
        assertEquals(0, fuel.rank(ItemKey.of(Items.f_42414_)));
        assertEquals(1, fuel.rank(ItemKey.of(Items.f_42448_)));
        assertEquals(2, fuel.rank(key("oak_log")));
        // The rank-1 item burns 20000 ticks and leaves a remainder, while a block with no burn
        // time gives 0.
        assertEquals(20000, fuel.burnTicks(ItemKey.of(Items.f_42448_)));
        assertEquals(300, fuel.burnTicks(key("oak_log")));
        assertEquals(0, fuel.burnTicks(key("stone")));
        assertEquals(ItemKey.of(Items.f_42446_), fuel.remainder(ItemKey.of(Items.f_42448_)));
        assertNull(fuel.remainder(ItemKey.of(Items.f_42413_)));
        // preferred() answers this target with the rank-0 item.
        assertEquals(ItemKey.of(Items.f_42414_), fuel.preferred(ItemKey.of(Items.f_42413_)));
    }

    @Test
    void ingredientMatchesItsTagAndListsEachItemOnce() {
        IngredientMatcher m = planks();
        assertTrue(m.test(key("birch_planks")));
        assertFalse(m.test(key("oak_log")));
        // The order of examples() is fixed by this case: oak planks before birch planks.
        assertEquals(List.of(key("oak_planks"), key("birch_planks")), m.examples());
        assertEquals(item("oak_planks"), m.firstStack().m_41720_());
        assertTrue(new IngredientMatcher(Ingredient.f_43901_).firstStack().m_41619_());
    }
}
