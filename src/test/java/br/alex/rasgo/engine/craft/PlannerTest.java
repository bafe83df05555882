/*
 * Tests the crafting planner over string keys. Recipes go into a RecipeBook, and stock is a Ledger
 * filled by forceInsert. plan() takes stock, fuel credit in ticks, a target and an amount, and
 * returns a PlanResult. That holds either a Plan (steps with run counts, net changes, fuel burnt
 * and credit left) or a Missing report naming its problem. The planner is also given a station
 * predicate and a FuelPolicy, and the tests vary these to reach fuel and station cases.
 * maxCraftable uses the same inputs with a cap instead of an amount.
 */
package br.alex.rasgo.engine.craft;

import br.alex.rasgo.engine.storage.Ledger;
import br.alex.rasgo.engine.storage.NetworkStorage;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PlannerTest {

    /**
     * One log gives four planks, so n planks take n/4 runs rounded up.
     */
    private static final SimpleRecipe<String> PLANKS = SimpleRecipe.of("planks", "table",
            List.of(in("log", 1)), new Stack<>("planks", 4));
    /** Eight equal slots, as a shaped recipe has them. */
    private static final SimpleRecipe<String> CHEST = SimpleRecipe.of("chest", "table",
            Collections.nCopies(8, in("planks", 1)), new Stack<>("chest", 1));

    private static Input<String> in(String key, int count) {
        return new Input<>(Matcher.exact(key), count);
    }

    private static Ledger<String> stock(Object... keyAmount) {
        Ledger<String> l = new Ledger<>(Long.MAX_VALUE, 100);
        // Arguments alternate key and amount, so the varargs must come in pairs.
        for (int i = 0; i < keyAmount.length; i += 2) {
            l.forceInsert((String) keyAmount[i], ((Number) keyAmount[i + 1]).longValue());
        }
        return l;
    }

    private static Planner<String> planner(List<? extends RecipeSpec<String>> recipes) {
        // Every station is allowed and FuelPolicy.none() is used, so planners built here report
        // only item needs.
        return new Planner<>(new RecipeBook<>(recipes), s -> true, FuelPolicy.none());
    }

    /** Coal burns 1600 ticks at rank 1; lava burns 20000 at rank 0 and leaves a bucket. */
    private static FuelPolicy<String> fuels(String preferred) {
        return new FuelPolicy<>() {
            @Override public long burnTicks(String k) {
                return switch (k) { case "coal" -> 1600; case "lava" -> 20000; default -> 0; };
            }
            @Override public int rank(String k) { return k.equals("lava") ? 0 : 1; }
            @Override public String remainder(String k) { return k.equals("lava") ? "bucket" : null; }
            @Override public boolean unlimited() { return false; }
            // The target is ignored: the fixed fuel given to fuels() is returned, which may be
            // null.
            @Override public String preferred(String target) { return preferred; }
        };
    }

    @Test
    void multiStepChainUsesStockFirstAndLeavesStockUntouched() {
        Planner<String> p = planner(List.of(PLANKS, CHEST));
        Ledger<String> stock = stock("log", 5);

        // Trace: one chest takes 8 planks, which take two plank runs from 2 logs. The planks made
        // and spent cancel, leaving log -2 and chest +1.
        Plan<String> plan = p.plan(stock, 0, "chest", 1).plan();
        assertEquals(List.of("planks", "chest"), plan.steps().stream().map(s -> s.recipe().id()).toList());
        assertEquals(List.of(2L, 1L), plan.steps().stream().map(Step::runs).toList());
        assertEquals(Map.of("log", -2L, "chest", 1L), plan.changes());
        assertEquals(1, plan.produced());
        // plan() works on its own view of the stock, so the same ledger is reused by the next
        // cases.
        assertEquals(5, stock.count("log"), "planning never mutates the stock");
        assertEquals(0, stock.count("chest"));

        // Planks already in stock are spent before any log is cut.
        plan = p.plan(stock("log", 5, "planks", 4), 0, "chest", 1).plan();
        // Trace: 4 planks come from stock and the other 4 from one log run, so log -1 and planks
        // -4.
        assertEquals(Map.of("log", -1L, "planks", -4L, "chest", 1L), plan.changes());

        // Rounding up leaves the surplus in the changes: 3 planks need one whole log.
        plan = p.plan(stock, 0, "planks", 3).plan();
        // Trace: 3 planks need one run giving 4. The spare plank shows as +4 planks, and produced
        // is 4 while requested stays 3.
        assertEquals(Map.of("log", -1L, "planks", 4L), plan.changes());
        assertEquals(3, plan.requested());
        assertEquals(4, plan.produced());

        // An infinite source is tallied apart and never shows as a change.
        SimpleRecipe<String> mud = SimpleRecipe.of("mud", "table",
                List.of(in("dirt", 1), in("water", 1)), new Stack<>("mud", 1));
        // The predicate marks water as endless, so no water is stocked, yet the mud recipe can
        // run.
        NetworkStorage<String> net = new NetworkStorage<>(stock("dirt", 3), List.of(), "water"::equals);
        // Trace: 3 runs take 3 dirt from stock and 3 water from the endless source, which is
        // recorded in infiniteUse and not in changes.
        plan = planner(List.of(mud)).plan(net, 0, "mud", 3).plan();
        assertEquals(Map.of("dirt", -3L, "mud", 3L), plan.changes());
        assertEquals(Map.of("water", 3L), plan.infiniteUse());

        // Neither kind of log alone makes the 8 planks; the planner splits the slot across both.
        Matcher<String> anyPlanks = Matcher.anyOf(List.of("oak_planks", "birch_planks"));
        List<SimpleRecipe<String>> woods = List.of(
                SimpleRecipe.of("oak", "table", List.of(in("oak_log", 1)), new Stack<>("oak_planks", 4)),
                SimpleRecipe.of("birch", "table", List.of(in("birch_log", 1)), new Stack<>("birch_planks", 4)),
                SimpleRecipe.of("sticks", "table", Collections.nCopies(2, Input.of(anyPlanks)), new Stack<>("stick", 4)));
        // Trace: 16 sticks need 4 runs and 8 planks. One log of each kind gives 4 oak and 4 birch
        // planks, and both logs are spent.
        plan = planner(woods).plan(stock("oak_log", 1, "birch_log", 1), 0, "stick", 16).plan();
        assertEquals(Map.of("oak_log", -1L, "birch_log", -1L, "stick", 16L), plan.changes());
    }

    @Test
    void byproductsAndRemaindersStayInTheNetworkAndFeedLaterSlots() {
        // Cake leaves its bucket behind.
        SimpleRecipe<String> cake = new SimpleRecipe<>("cake", "table",
                List.of(in("milk", 1), in("wheat", 3)), List.of(new Stack<>("cake", 1)),
                List.of(new Stack<>("bucket", 1)), 0);
        // Trace: two runs take 2 milk and 6 wheat and leave 2 buckets, which show as a positive
        // change.
        Plan<String> plan = planner(List.of(cake)).plan(stock("milk", 2, "wheat", 6), 0, "cake", 2).plan();
        assertEquals(Map.of("milk", -2L, "wheat", -6L, "cake", 2L, "bucket", 2L), plan.changes());

        // Sifting gravel gives sand and flint; the flint made on the way feeds the arrow.
        SimpleRecipe<String> sift = new SimpleRecipe<>("sift", "table", List.of(in("gravel", 1)),
                List.of(new Stack<>("sand", 1), new Stack<>("flint", 2)), List.of(), 0);
        SimpleRecipe<String> arrow = SimpleRecipe.of("arrow", "table",
                List.of(in("sand", 1), in("flint", 1)), new Stack<>("arrow", 1));
        // Trace: one sift gives 1 sand and 2 flint. The arrow takes one of each, so 1 flint is
        // left as a change and sift is ordered before arrow.
        plan = planner(List.of(sift, arrow)).plan(stock("gravel", 1), 0, "arrow", 1).plan();
        assertEquals(Map.of("gravel", -1L, "flint", 1L, "arrow", 1L), plan.changes());
        assertEquals(List.of("sift", "arrow"), plan.steps().stream().map(s -> s.recipe().id()).toList());
    }

    @Test
    void recipesThatConsumeWhatTheyMakeGiveNoRecipe() {
        SimpleRecipe<String> loop = SimpleRecipe.of("loop", "table", List.of(in("seed", 1)), new Stack<>("seed", 1));
        SimpleRecipe<String> worse = SimpleRecipe.of("worse", "table",
                List.of(in("seed", 2), in("dirt", 1)), new Stack<>("seed", 2));
        Planner<String> p = planner(List.of(loop, worse));
        // The target is made by recipes, not taken from stock: with 64 seeds on hand one more
        // still fails, since loop nets nothing and worse loses a seed each run.
        PlanResult<String> r = p.plan(stock("seed", 64, "dirt", 64), 0, "seed", 1);
        assertFalse(r.ok());
        assertEquals(Missing.Problem.NO_RECIPE, r.missing().problem());
        // An item that no recipe makes is NO_RECIPE as well, not a resource shortage.
        assertEquals(Missing.Problem.NO_RECIPE, p.plan(stock(), 0, "diamond", 1).missing().problem());

        // A recipe that yields more than it eats grows from one seed: net one per run.
        SimpleRecipe<String> grow = SimpleRecipe.of("grow", "table", List.of(in("seed", 1)), new Stack<>("seed", 2));
        // Trace: grow nets one seed per run, so 3 more seeds take 3 runs begun from the single
        // seed in stock.
        Plan<String> plan = planner(List.of(loop, grow)).plan(stock("seed", 1), 0, "seed", 3).plan();
        assertEquals(Map.of("seed", 3L), plan.changes());
        assertEquals(3, plan.steps().get(0).runs());
    }

    @Test
    void fuelIsPaidFromCreditThenByRankWithRemainders() {
        SimpleRecipe<String> smelt = new SimpleRecipe<>("smelt", "furnace", List.of(in("ore", 1)),
                List.of(new Stack<>("ingot", 1)), List.of(), 200);
        Planner<String> p = new Planner<>(new RecipeBook<>(List.of(smelt)), s -> true, fuels(null));

        // Trace: 3 smelts at 200 ticks burn 600. One coal gives 1600, so one coal is spent and
        // 1000 credit is left.
        Plan<String> plan = p.plan(stock("ore", 3, "coal", 2), 0, "ingot", 3).plan();
        assertEquals(Map.of("ore", -3L, "coal", -1L, "ingot", 3L), plan.changes());
        assertEquals(600, plan.fuelBurnt());
        assertEquals(1000, plan.fuelCreditAfter());

        // Starting credit of 700 covers the 600 by itself, so no coal is spent and 100 remains.
        plan = p.plan(stock("ore", 3, "coal", 2), 700, "ingot", 3).plan();
        assertEquals(Map.of("ore", -3L, "ingot", 3L), plan.changes());
        assertEquals(100, plan.fuelCreditAfter());

        // Lava ranks first despite coal being listed first, and leaves its bucket.
        plan = p.plan(stock("coal", 5, "lava", 1, "ore", 3), 0, "ingot", 3).plan();
        // Trace: lava ranks 0, so it is burnt instead of coal. Its 20000 ticks pay 600 and leave
        // 19400, and its bucket shows as +1.
        assertEquals(Map.of("ore", -3L, "lava", -1L, "bucket", 1L, "ingot", 3L), plan.changes());
        assertEquals(19400, plan.fuelCreditAfter());

        Planner<String> creative = new Planner<>(new RecipeBook<>(List.of(smelt)), s -> true,
                FuelPolicy.unlimitedFuel());
        // With unlimitedFuel no credit is drawn, so the starting 50 is carried through unchanged.
        plan = creative.plan(stock("ore", 3), 50, "ingot", 3).plan();
        assertEquals(Map.of("ore", -3L, "ingot", 3L), plan.changes());
        assertEquals(50, plan.fuelCreditAfter());
    }

    @Test
    void shortageReportsMissingItemsFuelAndLockedStations() {
        Planner<String> p = planner(List.of(PLANKS, CHEST));
        // Trace: the chest needs 8 planks, which is 2 logs, and 1 log is on hand, so the report
        // asks for the one log still short.
        Missing<String> m = p.plan(stock("log", 1), 0, "chest", 1).missing();
        assertEquals(Missing.Problem.RESOURCES, m.problem());
        // 8 planks take two logs; the report names the raw item one level down.
        assertEquals(List.of(new Stack<>("log", 1)), m.items());
        assertEquals(0, m.fuelTicks());
        assertEquals(List.of(), m.stations());

        SimpleRecipe<String> smelt = new SimpleRecipe<>("smelt", "furnace", List.of(in("ore", 1)),
                List.of(new Stack<>("ingot", 1)), List.of(), 200);
        Planner<String> raw = new Planner<>(new RecipeBook<>(List.of(smelt)), s -> true, fuels(null));
        // Trace: 3 smelts need 600 ticks with 100 credit and no fuel item in stock, so 500 ticks
        // are reported and no items.
        m = raw.plan(stock("ore", 3), 100, "ingot", 3).missing();
        assertEquals(Missing.Problem.RESOURCES, m.problem());
        assertEquals(List.of(), m.items());
        assertEquals(500, m.fuelTicks());

        // With a preferred fuel, the ticks become whole items of it to fetch.
        Planner<String> coal = new Planner<>(new RecipeBook<>(List.of(smelt)), s -> true, fuels("coal"));
        // Trace: 200 ticks are short, and one coal at 1600 covers them, so one coal is listed and
        // the tick count drops to 0.
        m = coal.plan(stock("ore", 1), 0, "ingot", 1).missing();
        assertEquals(List.of(new Stack<>("coal", 1)), m.items());
        assertEquals(0, m.fuelTicks());

        // Only table is allowed, so the furnace recipe is blocked even with ore and coal in stock,
        // and furnace is listed under stations.
        Planner<String> locked = new Planner<>(new RecipeBook<>(List.of(smelt)), "table"::equals, fuels(null));
        m = locked.plan(stock("ore", 3, "coal", 9), 0, "ingot", 1).missing();
        assertEquals(Missing.Problem.RESOURCES, m.problem());
        assertEquals(List.of("furnace"), m.stations());
    }

    @Test
    void operationBudgetAndOverflowGiveTooComplex() {
        List<SimpleRecipe<String>> book = List.of(PLANKS, CHEST);
        // With Limits(3, 64) the same two-step chest chain that plans under the default budget
        // runs out of operations.
        Planner<String> tight = new Planner<>(new RecipeBook<>(book), s -> true, FuelPolicy.none(),
                new Planner.Limits(3, 64));
        PlanResult<String> r = tight.plan(stock("log", 5), 0, "chest", 1);
        assertEquals(Missing.Problem.TOO_COMPLEX, r.missing().problem());
        // Running out while building a shortage report is too complex as well, not a shortage.
        assertEquals(Missing.Problem.TOO_COMPLEX, tight.plan(stock(), 0, "chest", 1).missing().problem());
        // A plan that fails for lack of budget is thus not a sign of missing items or recipes.
        assertTrue(planner(book).plan(stock("log", 5), 0, "chest", 1).ok(), "the default budget suffices");

        // 8 planks per chest times Long.MAX_VALUE chests overflows a long.
        assertEquals(Missing.Problem.TOO_COMPLEX,
                planner(book).plan(stock("log", 5), 0, "chest", Long.MAX_VALUE).missing().problem());
    }

    @Test
    void maxCraftableFindsTheLargestPlannableAmountUpToTheCap() {
        Planner<String> p = planner(List.of(PLANKS, CHEST));
        // 5 logs give 20 planks: two chests, not three.
        assertEquals(2, p.maxCraftable(stock("log", 5), 0, "chest", 64));
        // The cap bounds the answer even when more could be made.
        assertEquals(1, p.maxCraftable(stock("log", 5), 0, "chest", 1));
        // Trace: 5 logs give 20 planks, below the cap of 1000.
        assertEquals(20, p.maxCraftable(stock("log", 5), 0, "planks", 1000));
        // One log gives only 4 of the 8 planks a chest needs, so nothing can be made.
        assertEquals(0, p.maxCraftable(stock("log", 1), 0, "chest", 64));
        assertEquals(0, p.maxCraftable(stock("log", 5), 0, "diamond", 64));
        // A cap of 0 gives 0 without regard to stock.
        assertEquals(0, p.maxCraftable(stock("log", 5), 0, "chest", 0));

        // With logs endless, the cap of 1000 is the only limit, so the result equals it.
        NetworkStorage<String> endless = new NetworkStorage<>(stock(), List.of(), "log"::equals);
        assertEquals(1000, p.maxCraftable(endless, 0, "chest", 1000));
    }
}
