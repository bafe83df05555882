/*
 * Builds the recipe index for a server rooted at a JUnit temporary folder. It checks each recipe
 * id's station, the fuel cost per run and a brewing result's amount. A second test calls
 * RasgoConfig.blacklisted with a list, a recipe id and a recipe type.
 */
package br.alex.rasgo.craft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.alex.rasgo.config.RasgoConfig;
import br.alex.rasgo.engine.craft.RecipeSpec;
import br.alex.rasgo.item.ItemKey;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The recipe index built from the stand-in's vanilla data: a station per recipe type, and the blacklist. */
class RecipeIndexTest {
    @TempDir
    File dir;

    @Test
    void eachRecipeTypeGoesToItsStation() {
        // toMap throws on a repeated key, so this line also fails if two recipes in the book share
        // an id.
        Map<String, RecipeSpec<ItemKey>> byId = RecipeIndex.get(new MinecraftServer(dir)).book().all().stream()
                .collect(Collectors.toMap(RecipeSpec::id, r -> r));
        assertEquals("crafting", byId.get("minecraft:chest").station());
        // Blasting maps to thermal. Smoking pays FUEL_PER_SMELT per run, while campfire cooking
        // pays nothing.
        assertEquals("thermal", byId.get("minecraft:iron_ingot_from_blasting_raw_iron").station());
        assertEquals(RecipeIndex.FUEL_PER_SMELT, byId.get("minecraft:cooked_beef_from_smoking").fuelPerRun());
        assertEquals(0, byId.get("minecraft:cooked_beef_from_campfire_cooking").fuelPerRun());
        assertEquals("cutting", byId.get("minecraft:stone_slab_from_stone_stonecutting").station());
        assertEquals("smithing", byId.get("minecraft:netherite_pickaxe_smithing").station());
        // Generated ids under the rasgo namespace spell the brewing inputs in the path, and this
        // one yields 3 of its result.
        assertEquals("brewing", byId.get("rasgo:brewing/minecraft/potion/minecraft/water/minecraft/nether_wart").station());
        assertEquals(3L, byId.get("rasgo:brewing/minecraft/potion/minecraft/water/minecraft/nether_wart").result().amount());
        // Filling a bucket is indexed as a recipe too, with the station named source/lava.
        assertEquals("source/lava", byId.get("rasgo:fill/lava_bucket").station());
    }

    @Test
    void blacklistTakesAnIdATypeOrAWholeMod() {
        List<String> list = List.of("minecraft:chest", "create:mixing", "extra:*");
        // The second argument is the recipe id and the third its type. A list entry can match
        // either one, or a whole namespace through ":*".
        assertTrue(RasgoConfig.blacklisted(list, "minecraft:chest", "minecraft:crafting"));
        assertTrue(RasgoConfig.blacklisted(list, "other:x", "create:mixing"));
        assertTrue(RasgoConfig.blacklisted(list, "extra:button", "minecraft:crafting"));
        // The wildcard needs the namespace to match exactly, so extrax is not caught by extra:*.
        assertFalse(RasgoConfig.blacklisted(list, "extrax:button", "minecraft:crafting"));
        assertFalse(RasgoConfig.blacklisted(List.of(), "minecraft:chest", "minecraft:crafting"));
    }
}
