/*
 * Builds, once per server, a craft-engine RecipeBook of ItemKey recipes from the level's recipe
 * manager. The constructor walks every game recipe and skips blacklisted ones. Recipes of known
 * types go through adapt into GameRecipe specs whose runners replay the game recipe on a filled
 * container; other recipes go through universal; anything rejected or throwing is counted as
 * skipped under its type id. The kept specs are sorted by station and id, then brewing specs and
 * fluid fills are appended before the book is built. get caches the index, rebuilding it when the
 * level's recipe manager object changes, and resultsOf groups results by item on first use.
 */
package br.alex.rasgo.craft;

import br.alex.rasgo.config.RasgoConfig;
import br.alex.rasgo.core.InfiniteCard;
import br.alex.rasgo.core.Upgrade;
import br.alex.rasgo.engine.craft.Input;
import br.alex.rasgo.engine.craft.Matcher;
import br.alex.rasgo.engine.craft.RecipeBook;
import br.alex.rasgo.engine.craft.RecipeSpec;
import br.alex.rasgo.engine.craft.SimpleRecipe;
import br.alex.rasgo.engine.craft.Stack;
import br.alex.rasgo.item.ItemKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraftforge.common.brewing.BrewingRecipe;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.common.brewing.IBrewingRecipe;
import net.minecraftforge.common.crafting.IShapedRecipe;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The craft engine's recipe book built from the game's own recipes, with brewing
 * and fluid fills added. Known recipe types are adapted directly; any other recipe
 * is kept only if running it on a sample of its ingredients gives an output.
 */
public final class RecipeIndex {
    private static final Logger LOG = LoggerFactory.getLogger("rasgo");
    /**
     * An index's recipes hold its server's levels, so the weak key alone never lets a stopped
     * server go: a new server's first index drops the others. Access is not synchronized, so get
     * and invalidate assume a single calling thread.
     */
    private static final Map<MinecraftServer, RecipeIndex> INDEXES = new WeakHashMap<>();

    /** Fuel charged for one furnace smelt. */
    public static final long FUEL_PER_SMELT = 200;

    /**
     * Menu handed to every TransientCraftingContainer built in crafting, shared across all
     * indexes; its overrides return ItemStack.f_41583_ and false.
     */
    private static final AbstractContainerMenu NO_MENU =
            new AbstractContainerMenu(null, -1) {
                @Override public ItemStack m_7648_(Player player, int slot) { return ItemStack.f_41583_; }
                @Override public boolean m_6875_(Player player) { return false; }
            };

    /**
     * The manager this index was read from; get compares it by identity with the level's current
     * manager to decide whether to rebuild.
     */
    private final RecipeManager manager;
    private final RecipeBook<ItemKey> book;
    private final List<ItemKey> results;
    /**
     * Type id to a two-element array: index 0 counts kept recipes, index 1 counts skipped ones.
     */
    private final Map<String, int[]> stats;
    /**
     * Null until the first resultsOf call, which builds it under the instance lock.
     */
    private Map<Item, List<ItemKey>> resultsByItem;

    private RecipeIndex(ServerLevel level) {
        this.manager = level.m_7465_();
        // TreeMap, so stats lists recipe types in sorted id order.
        Map<String, int[]> counts = new TreeMap<>();
        List<RecipeSpec<ItemKey>> specs = new ArrayList<>();
        Set<RecipeType<?>> known = Set.of(
                RecipeType.f_44107_, RecipeType.f_44108_, RecipeType.f_44109_,
                RecipeType.f_44110_, RecipeType.f_44111_, RecipeType.f_44112_, RecipeType.f_44113_);
        RegistryAccess access = level.m_9598_();
        List<? extends String> blacklist = RasgoConfig.recipeBlacklist();
        for (Recipe<?> recipe : manager.m_44051_()) {
            // String.valueOf turns a type with no registry key into the key "null" instead of
            // throwing.
            String type = String.valueOf(ForgeRegistries.RECIPE_TYPES.getKey(recipe.m_6671_()));
            int[] c = counts.computeIfAbsent(type, k -> new int[2]);
            // A blacklist match on either the recipe id or its type id counts the recipe as
            // skipped without adapting it.
            if (RasgoConfig.blacklisted(blacklist, recipe.m_6423_().toString(), type)) {
                c[1]++;
                continue;
            }
            RecipeSpec<ItemKey> spec;
            // LinkageError is caught as well, so a recipe whose classes cannot be linked is
            // skipped rather than aborting the whole build.
            try {
                spec = known.contains(recipe.m_6671_())
                        ? adapt(recipe, level, access)
                        : universal(recipe, level, access);
            } catch (RuntimeException | LinkageError e) {
                LOG.debug("Cannot use recipe {}: {}", recipe.m_6423_(), e.toString());
                spec = null;
            }
            if (spec instanceof GameRecipe game) spec = game.settled();
            // A null spec covers every kind of rejection: adapt or universal returning null, or an
            // exception above.
            if (spec != null) {
                specs.add(spec);
                c[0]++;
            } else {
                c[1]++;
            }
        }
        List<String> stationOrder = List.of(
                Upgrade.CRAFTING.station(), Upgrade.CUTTING.station(), Upgrade.THERMAL.station(),
                Upgrade.SMITHING.station(), Upgrade.UNIVERSAL.station());
        // Specs on the five listed stations come first, in that list's order; any other station
        // sorts after all of them (its key is 5, the list size), and ties break by id.
        specs.sort(Comparator.comparingInt((RecipeSpec<ItemKey> spec) -> {
            int index = stationOrder.indexOf(spec.station());
            return index < 0 ? stationOrder.size() : index;
        }).thenComparing(RecipeSpec::id));
        // Brewing specs are added after the sort, so they keep the order brewing produced them in
        // and never appear under a recipe type counted above.
        int brewing = brewing(specs);
        counts.put("minecraft:brewing", new int[] { brewing, 0 });
        // Fluid fills go last and are not counted in stats.
        specs.addAll(sources());
        this.book = new RecipeBook<>(specs);
        this.book.givingAsByproduct(null);
        // LinkedHashSet keeps each result kind once, in the order of its first recipe in the book.
        Set<ItemKey> seen = new LinkedHashSet<>();
        for (RecipeSpec<ItemKey> r : book.all()) seen.add(r.result().key());
        this.results = List.copyOf(seen);
        this.stats = Collections.unmodifiableMap(counts);
        LOG.info("RASGO recipe index: {} recipes, {} craftable kinds", book.size(), results.size());
    }

    /** The index for a server, built over its current recipe manager. */
    public static RecipeIndex get(MinecraftServer server) {
        ServerLevel level = server.m_129783_();
        RecipeIndex index = INDEXES.get(server);
        // Rebuilds when there is no index yet or the level now holds a different manager object
        // than the one this index was built from.
        if (index == null || index.manager != level.m_7465_()) {
            index = new RecipeIndex(level);
            // Other servers' entries are removed before storing, since the weak keys alone cannot
            // release them.
            INDEXES.keySet().removeIf(other -> other != server);
            INDEXES.put(server, index);
        }
        return index;
    }

    /** Discard a server's index, so reloaded data can be read again. */
    public static void invalidate(MinecraftServer server) {
        INDEXES.remove(server);
    }

    public RecipeBook<ItemKey> book() { return book; }

    public List<ItemKey> results() { return results; }

    /** Every craftable kind that is this item, given any stack data. */
    public synchronized List<ItemKey> resultsOf(Item item) {
        // results is immutable, so the map only has to be built once; synchronized keeps two first
        // callers from building it concurrently.
        if (resultsByItem == null) {
            Map<Item, List<ItemKey>> m = new HashMap<>();
            for (ItemKey k : results) m.computeIfAbsent(k.item(), i -> new ArrayList<>()).add(k);
            resultsByItem = m;
        }
        return resultsByItem.getOrDefault(item, List.of());
    }

    /** Per recipe category: how many were kept and how many were skipped. */
    public Map<String, int[]> stats() { return stats; }

    private static RecipeSpec<ItemKey> adapt(Recipe<?> recipe, ServerLevel level, RegistryAccess access) {
        // Returning null marks the recipe as skipped; so does a recipe with an m_41619_ result.
        if (recipe.m_5598_()) return null;
        ItemStack result = recipe.m_8043_(access);
        if (result.m_41619_()) return null;
        String id = recipe.m_6423_().toString();
        if (recipe instanceof CraftingRecipe crafting) {
            return crafting(crafting, id, result, level, access);
        }
        if (recipe instanceof AbstractCookingRecipe cooking) {
            List<Ingredient> ings = cooking.m_7527_();
            // A cooking recipe is rejected when it has no ingredients or its first ingredient is
            // m_43947_.
            if (ings.isEmpty() || ings.get(0).m_43947_()) return null;
            // Campfire recipes cost no fuel; every other cooking recipe costs FUEL_PER_SMELT.
            long fuel = cooking instanceof CampfireCookingRecipe ? 0 : FUEL_PER_SMELT;
            return new GameRecipe(id, Upgrade.THERMAL.station(), inputs(ings), result, fuel, single(cooking, level, access));
        }
        if (recipe instanceof StonecutterRecipe cutting) {
            List<Ingredient> ings = cutting.m_7527_();
            if (ings.isEmpty() || ings.get(0).m_43947_()) return null;
            return new GameRecipe(id, Upgrade.CUTTING.station(), inputs(ings), result, 0, single(cutting, level, access));
        }
        if (recipe instanceof SmithingTransformRecipe smithing) {
            return smithing(smithing, id, result, level, access);
        }
        return null;
    }

    private static RecipeSpec<ItemKey> crafting(CraftingRecipe recipe, String id, ItemStack result,
                                                ServerLevel level, RegistryAccess access) {
        NonNullList<Ingredient> ings = recipe.m_7527_();
        // The recipe must have between 1 and 9 ingredients and accept a 3 by 3 grid through
        // m_8004_, otherwise it is rejected.
        if (ings.isEmpty() || ings.size() > 9 || !recipe.m_8004_(3, 3)) return null;
        // Shaped ingredients keep their position in the 3x3 grid; shapeless ones fill slots in order.
        int width = recipe instanceof IShapedRecipe<?> shaped ? shaped.getRecipeWidth() : 3;
        List<Input<ItemKey>> inputs = new ArrayList<>();
        List<Integer> slots = new ArrayList<>();
        // Identity keys: the same Ingredient object in several positions becomes one shared Input,
        // while equal but distinct objects stay separate.
        Map<Ingredient, Input<ItemKey>> shared = new IdentityHashMap<>();
        // next advances only for ingredients actually kept, so shapeless inputs occupy slots 0, 1,
        // 2 and so on with no gaps.
        for (int i = 0, next = 0; i < ings.size(); i++) {
            Ingredient ing = ings.get(i);
            if (ing.m_43947_()) continue;
            inputs.add(shared.computeIfAbsent(ing, x -> Input.of(new IngredientMatcher(x))));
            // Row-major remap from the recipe's width to the 3-wide grid; with width 2, index 3 is
            // row 1, column 1, so slot 1*3+1 = 4.
            int slot = recipe instanceof IShapedRecipe<?>
                    ? (i / width) * 3 + (i % width)
                    : next++;
            // A position beyond the grid rejects the whole recipe.
            if (slot > 8) return null;
            slots.add(slot);
        }
        if (inputs.isEmpty()) return null;
        // grid[k] is the grid slot of the k-th input, so the runner expects chosen stacks in the
        // same order as inputs.
        int[] grid = slots.stream().mapToInt(Integer::intValue).toArray();
        return new GameRecipe(id, Upgrade.CRAFTING.station(), inputs, result, 0, chosen -> {
            TransientCraftingContainer container = new TransientCraftingContainer(NO_MENU, 3, 3);
            for (int index = 0; index < chosen.size(); index++) {
                container.m_6836_(grid[index], chosen.get(index));
            }
            // The filled grid is checked with m_5818_ first; a mismatch makes the run yield no
            // result.
            if (!recipe.m_5818_(container, level)) return null;
            return new GameRecipe.Result(recipe.m_5874_(container, access), recipe.m_7457_(container));
        });
    }

    /** A recipe run against a container filled with the chosen stacks. */
    private static GameRecipe.Runner single(Recipe<Container> recipe, ServerLevel level, RegistryAccess access) {
        // Same shape as the crafting runner, but the chosen stacks are placed through
        // GameRecipe.fill into a SimpleContainer.
        return chosen -> {
            SimpleContainer c = GameRecipe.fill(SimpleContainer::new, chosen);
            if (!recipe.m_5818_(c, level)) return null;
            return new GameRecipe.Result(recipe.m_5874_(c, access), recipe.m_7457_(c));
        };
    }

    private static RecipeSpec<ItemKey> smithing(SmithingTransformRecipe recipe, String id,
                                                ItemStack result, ServerLevel level, RegistryAccess access) {
        // The three ingredient fields are read reflectively; anything unexpected is a
        // rejected recipe, never a crash.
        List<Ingredient> parts = ingredientFields(recipe);
        // Only non-static Ingredient fields declared on the recipe's own class are read, and
        // exactly three of them, none m_43947_, are required.
        if (parts.size() != 3) return null;
        for (Ingredient i : parts) if (i.m_43947_()) return null;
        return new GameRecipe(id, Upgrade.SMITHING.station(), inputs(parts), result, 0, chosen -> {
            SimpleContainer c = GameRecipe.fill(SimpleContainer::new, chosen);
            if (!recipe.m_5818_(c, level)) return null;
            return new GameRecipe.Result(recipe.m_5874_(c, access), recipe.m_7457_(c));
        });
    }

    private static List<Ingredient> ingredientFields(Object recipe) {
        List<Ingredient> out = new ArrayList<>();
        for (Field f : recipe.getClass().getDeclaredFields()) {
            if (f.getType() != Ingredient.class
                    || Modifier.isStatic(f.getModifiers())) continue;
            try {
                f.setAccessible(true);
                out.add((Ingredient) f.get(recipe));
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Any reflective failure discards every field found so far, so the caller sees an
                // empty list and rejects the recipe.
                return List.of();
            }
        }
        return out;
    }

    private static List<Input<ItemKey>> inputs(List<Ingredient> ings) {
        List<Input<ItemKey>> out = new ArrayList<>();
        // Same identity sharing as in crafting: repeated Ingredient objects reuse one Input.
        Map<Ingredient, Input<ItemKey>> shared = new IdentityHashMap<>();
        for (Ingredient i : ings) {
            out.add(shared.computeIfAbsent(i, x -> Input.of(new IngredientMatcher(x))));
        }
        return out;
    }

    /** Any other recipe, kept only if running it on a sample of its ingredients gives an output. */
    private static RecipeSpec<ItemKey> universal(Recipe<?> recipe, ServerLevel level, RegistryAccess access) {
        if (recipe.m_5598_()) return null;
        ItemStack result = recipe.m_8043_(access);
        if (result.m_41619_()) return null;
        List<Ingredient> ings = new ArrayList<>();
        for (Ingredient i : recipe.m_7527_()) if (!i.m_43947_()) ings.add(i);
        // Recipes with no usable ingredients or more than 16 of them are rejected.
        if (ings.isEmpty() || ings.size() > 16) return null;
        List<Input<ItemKey>> inputs = inputs(ings);
        List<ItemStack> sample = new ArrayList<>();
        for (Input<ItemKey> in : inputs) {
            // The cast holds because inputs wraps every ingredient in an IngredientMatcher; an
            // ingredient with no first stack rejects the recipe.
            ItemStack s = ((IngredientMatcher) in.matcher()).firstStack();
            if (s.m_41619_()) return null;
            sample.add(s);
        }
        @SuppressWarnings("unchecked")
        Recipe<Container> r = (Recipe<Container>) recipe;
        GameRecipe.Runner runner = chosen -> {
            SimpleContainer c = GameRecipe.fill(SimpleContainer::new, chosen);
            if (!r.m_5818_(c, level)) return null;
            return new GameRecipe.Result(r.m_5874_(c, access), r.m_7457_(c));
        };
        // Trial run on the first stack of each ingredient; a non-matching recipe or an m_41619_
        // output drops it.
        GameRecipe.Result check = runner.run(sample);
        if (check == null || check.output().m_41619_()) return null;
        return new GameRecipe(recipe.m_6423_().toString(), Upgrade.UNIVERSAL.station(), inputs, result, 0, runner);
    }

    /** Brewing recipes: every potion in every bottle type stepped through every valid reagent,
     *  kept where the output differs from the input, plus Forge's registered brewing recipes.
     *  Returns how many were added. */
    private static int brewing(List<RecipeSpec<ItemKey>> into) {
        List<ItemStack> reagents = new ArrayList<>();
        // Every registered item is tested as a reagent; an item whose test throws is silently left
        // out.
        for (Item item : BuiltInRegistries.f_257033_) {
            ItemStack s = new ItemStack(item);
            try {
                if (!s.m_41619_() && BrewingRecipeRegistry.isValidIngredient(s)) reagents.add(s);
            } catch (RuntimeException ignored) {}
        }
        // Keyed by id so each bottle, potion and reagent combination is added once.
        Map<String, RecipeSpec<ItemKey>> found = new LinkedHashMap<>();
        for (Potion potion : BuiltInRegistries.f_256980_) {
            // Each potion is applied to each of these three bottle items to form the input stack.
            for (Item bottle : List.of(Items.f_42589_, Items.f_42736_, Items.f_42739_)) {
                ItemStack input = PotionUtils.m_43549_(new ItemStack(bottle), potion);
                for (ItemStack reagent : reagents) {
                    ItemStack out;
                    // A throwing output lookup skips just that potion, bottle and reagent
                    // combination.
                    try { out = BrewingRecipeRegistry.getOutput(input, reagent); } catch (RuntimeException e) { continue; }
                    if (out.m_41619_() || ItemStack.m_41728_(out, input)) continue;
                    // The id joins the bottle key, the potion key with its colon turned into a
                    // slash, and the reagent key, so a potion key a:b contributes a/b.
                    String id = "rasgo:brewing/" + key(bottle) + "/"
                            + ForgeRegistries.POTIONS.getKey(potion).toString().replace(':', '/') + "/" + key(reagent.m_41720_());
                    found.putIfAbsent(id, brew(id, Matcher.exact(ItemKey.of(input)),
                            Matcher.exact(ItemKey.of(reagent)), out));
                }
            }
        }
        int n = 0;
        // Only BrewingRecipe instances with a non-m_41619_ output are added; n is incremented only
        // for those, so their ids run 0, 1, 2 without gaps.
        for (IBrewingRecipe r : BrewingRecipeRegistry.getRecipes()) {
            if (r instanceof BrewingRecipe b && !b.getOutput().m_41619_()) {
                found.putIfAbsent("rasgo:mod_brewing/" + n,
                        brew("rasgo:mod_brewing/" + n++, new IngredientMatcher(b.getInput()),
                                new IngredientMatcher(b.getIngredient()), b.getOutput()));
            }
        }
        into.addAll(found.values());
        // The count includes both the potion scan and the registered recipes.
        return found.size();
    }

    /** A brew pass: three bottles and the reagent, giving three of the output. */
    private static RecipeSpec<ItemKey> brew(String id, Matcher<ItemKey> bottle,
                                            Matcher<ItemKey> reagent, ItemStack out) {
        // Three separate Inputs share the bottle matcher, so each bottle slot is filled
        // independently.
        List<Input<ItemKey>> in = List.of(Input.of(bottle), Input.of(bottle), Input.of(bottle), Input.of(reagent));
        // The output amount is three times the stack count; a count of 1 yields 3.
        return SimpleRecipe.of(id, Upgrade.BREWING.station(), in,
                new Stack<>(ItemKey.of(out), 3L * out.m_41613_()));
    }

    private static String key(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // Joins namespace and path with a slash so the key can sit inside a slash-separated id.
        return id.m_135827_() + "/" + id.m_135815_();
    }

    /** Fluid fills that no recipe describes. */
    private static List<RecipeSpec<ItemKey>> sources() {
        // Both bucket fills consume the same bucket key; which fluid is produced depends only on
        // the station, WATER or LAVA.
        ItemKey bucket = ItemKey.of(Items.f_42446_);
        ItemKey bottle = ItemKey.of(Items.f_42590_);
        // Input bottle for the water-bottle fill: Potions.f_43599_ applied to an Items.f_42589_
        // stack.
        ItemKey water = ItemKey.of(PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_));
        return List.of(
                SimpleRecipe.of("rasgo:fill/water_bucket", InfiniteCard.WATER.station(),
                        List.of(Input.of(Matcher.exact(bucket))), new Stack<>(ItemKey.of(Items.f_42447_), 1L)),
                SimpleRecipe.of("rasgo:fill/water_bottle", InfiniteCard.WATER.station(),
                        List.of(Input.of(Matcher.exact(bottle))), new Stack<>(water, 1L)),
                SimpleRecipe.of("rasgo:fill/lava_bucket", InfiniteCard.LAVA.station(),
                        List.of(Input.of(Matcher.exact(bucket))), new Stack<>(ItemKey.of(Items.f_42448_), 1L)));
    }
}
