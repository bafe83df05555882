/*
 * Declares the mod's Forge config spec in four sections (storage, logistics, magnet, autocrafting)
 * and exposes each value through a static getter. The static block defines every value and then
 * builds SPEC. Each getter checks SPEC.isLoaded() and otherwise returns a literal that repeats the
 * default given to the builder, so a default changed in one place must also be changed in the
 * other. blacklisted matches recipe and type ids against the list that recipeBlacklist returns.
 */
package br.alex.rasgo.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * User-tunable limits.
 *
 * <p>Reads are safe before the file is loaded: a value that is not bound yet resolves
 * to its built-in default rather than throwing.
 */
public final class RasgoConfig {

    /**
     * Until this spec reports loaded, every getter below skips its value and returns the literal
     * default.
     */
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.LongValue CAPACITY;
    private static final ForgeConfigSpec.IntValue MAX_TYPES;
    private static final ForgeConfigSpec.IntValue LOGISTICS_PER_TICK;
    private static final ForgeConfigSpec.IntValue MAGNET_RADIUS;
    private static final ForgeConfigSpec.IntValue PLANNER_BUDGET;
    private static final ForgeConfigSpec.IntValue MAX_NETWORK_NODES;
    private static final ForgeConfigSpec.BooleanValue BURN_ANY_FUEL;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> RECIPE_BLACKLIST;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // push and pop open and close a section, so each key is stored under its section name, for
        // example logistics.itemsPerTick.
        b.push("storage");
        // The default is also the upper bound, so an unedited file allows the largest capacity the
        // range accepts.
        CAPACITY = b.comment("Items one Core can hold in total.")
                .defineInRange("capacity", 2305843009213693951L, 1L, 2305843009213693951L);
        MAX_TYPES = b.comment("Different kinds of items one Core can hold.")
                .defineInRange("maxTypes", 200_000, 1, 10_000_000);
        b.pop();
        b.push("logistics");
        LOGISTICS_PER_TICK = b.comment("Items an importer or exporter moves per tick.")
                .defineInRange("itemsPerTick", 4096, 1, 1_000_000);
        MAX_NETWORK_NODES = b.comment("Cables, devices and connectors one network may have.")
                .defineInRange("maxNetworkNodes", 8192, 16, 1_000_000);
        b.pop();
        b.push("magnet");
        MAGNET_RADIUS = b.comment("Radius, in blocks, of the wireless terminal magnet.")
                .defineInRange("radius", 8, 1, 32);
        b.pop();
        b.push("autocrafting");
        PLANNER_BUDGET = b.comment("Search steps one craft request may use before it is called too complex.")
                .defineInRange("plannerBudget", 100_000, 1_000, 10_000_000);
        BURN_ANY_FUEL = b.comment("When there is no coal or dedicated fuel, burn other burnable items "
                        + "(logs, planks...) that the craft does not need.")
                .define("burnAnyFuel", true);
        RECIPE_BLACKLIST = b.comment("Recipes the Core never uses. Each entry is a recipe id (\"minecraft:cake\"), a recipe type",
                        "(\"create:mixing\", handy for keeping machines out of the Universal Upgrade) or a whole mod (\"create:*\",",
                        "matching recipes and recipe types of that mod). Applies after /reload or a restart.")
                .defineListAllowEmpty(List.of("recipeBlacklist"), List::of, o -> o instanceof String s && s.contains(":"));
        b.pop();
        SPEC = b.build();
    }

    private RasgoConfig() {
    }

    private static boolean loaded() {
        return SPEC.isLoaded();
    }

    public static long capacity() {
        return loaded() ? CAPACITY.get() : 2305843009213693951L;
    }

    public static int maxTypes() {
        return loaded() ? MAX_TYPES.get() : 200_000;
    }

    public static int logisticsPerTick() {
        return loaded() ? LOGISTICS_PER_TICK.get() : 4096;
    }

    public static int magnetRadius() {
        return loaded() ? MAGNET_RADIUS.get() : 8;
    }

    public static int plannerBudget() {
        return loaded() ? PLANNER_BUDGET.get() : 100_000;
    }

    public static int maxNetworkNodes() {
        return loaded() ? MAX_NETWORK_NODES.get() : 8192;
    }

    public static boolean burnAnyFuel() {
        // Written as !loaded() || value so that the unloaded default is true, matching
        // define("burnAnyFuel", true).
        return !loaded() || BURN_ANY_FUEL.get();
    }

    public static List<? extends String> recipeBlacklist() {
        return loaded() ? RECIPE_BLACKLIST.get() : List.of();
    }

    /**
     * True when the recipe should never be used. An entry is a recipe id, a recipe type
     * ("create:mixing"), or a whole mod with a {@code :*} suffix ("create:*").
     */
    public static boolean blacklisted(List<? extends String> entries, String recipeId, String typeId) {
        // Plain entries must equal one of the two ids exactly. An entry ending in :* loses only
        // the star and keeps the colon, so "create:*" becomes the prefix "create:". That prefix
        // matches "create:mixing" but not "createaddon:press". The first match returns true, and
        // an empty list returns false.
        for (String e : entries) {
            if (e.equals(recipeId) || e.equals(typeId)) return true;
            if (e.endsWith(":*")) {
                String ns = e.substring(0, e.length() - 1);
                if (recipeId.startsWith(ns) || typeId.startsWith(ns)) return true;
            }
        }
        return false;
    }
}
