/*
 * Exercises auto-crafting by scripting a player through Play.run. network installs upgrades or
 * cards into a core at 0 64 2 with sneaking use, shift-clicks the given items into storage, and
 * leaves the terminal open. search, find and craft append steps that type into a tab's search
 * field or open the craft screen with an amount. Each test asserts on the printed frames, often
 * after splitting the transcript on a screen-open marker. config writes the common config before
 * the first run, and the reload test drives the game process directly so it can add a datapack
 * recipe while the game runs.
 */
package br.alex.rasgo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Auto-crafting through the terminal, typed as a player would. */
class CraftingTest {
    @TempDir
    Path dir;

    /** A core at 0 64 2 with these upgrades (or cards) installed, these items ("id count") stored, its terminal open. */
    private static List<String> network(List<String> upgrades, String... items) {
        List<String> a = new ArrayList<>(List.of("give rasgo:storage_core", "hold 1", "use 0 63 2", "sneak on"));
        // Each upgrade is given and then used on the core while sneaking, which installs it.
        for (String u : upgrades) a.addAll(List.of("give " + u, "use 0 64 2"));
        a.add("sneak off");
        for (String item : items) a.add("give " + item);
        a.addAll(List.of("use 0 64 2", "tick", "shift on"));
        // Shift-clicks x 143 to 269 at y 214, the eight slots after the first, and then 125,156,
        // so each given stack moves into storage.
        for (int i = 1; i < 9; i++) a.add("click " + (125 + 18 * i) + " 214");
        a.addAll(List.of("click 125 156", "shift off", "tick"));
        return a;
    }

    /** The craft tab searched for a text. */
    private static List<String> search(String text) {
        return find(170, text);
    }

    /** The terminal's tab at x (items 130, craft 170) searched for a text. */
    private static List<String> find(int tab, String text) {
        // Clicks the tab, then the field at 300,32. Twelve backspaces clear earlier text, and tick
        // 10 lets the results appear before the screen is printed.
        List<String> a = new ArrayList<>(List.of("click " + tab + " 32", "click 300 32"));
        for (int i = 0; i < 12; i++) a.add("key BACKSPACE");
        a.addAll(List.of("type " + text, "tick 10", "screen"));
        return a;
    }

    /** Opens the craft screen from the craft tab's first result and sets the amount. */
    private static List<String> craft(String text, int amount) {
        List<String> a = new ArrayList<>(search(text));
        // Clicks the first result at 125,50. The single backspace assumes a starting amount that
        // is one character long.
        a.addAll(List.of("click 125 50", "tick 3", "key BACKSPACE", "type " + amount, "tick 10", "screen"));
        return a;
    }

    private static String play(Path game, List<String> actions) throws Exception {
        return Play.run(game, "", actions.toArray(String[]::new));
    }

    private static void config(Path game, String autocrafting) throws Exception {
        Files.createDirectories(game.resolve("config"));
        // Overwrites any common config with just the [autocrafting] section and the one given
        // line.
        Files.writeString(game.resolve("config/rasgo-common.toml"), "[autocrafting]\n" + autocrafting + "\n");
    }

    @Test
    void craftTabListsWhatEnabledStationsMake() throws Exception {
        List<String> a = network(List.of("rasgo:thermal_upgrade"), "minecraft:oak_log 4");
        a.addAll(search("chest"));
        a.addAll(List.of("key ESCAPE", "sneak on", "give rasgo:crafting_upgrade", "use 0 64 2", "sneak off", "use 0 64 2", "tick"));
        a.addAll(search("chest"));
        // The text before the install message holds the search made with only the thermal upgrade,
        // which lists no chest; the text after it holds the search made with the crafting upgrade.
        String[] out = play(dir, a).split("Installed Crafting Upgrade");
        assertFalse(out[0].contains("item 117,42 minecraft:chest"), out[0]);
        assertTrue(out[1].contains("item 117,42 minecraft:chest"), out[1]);
    }

    @Test
    void twoChestsFromFourLogsThroughPlanks() throws Exception {
        List<String> a = network(List.of("rasgo:crafting_upgrade"), "minecraft:oak_log 4");
        a.addAll(search("chest"));
        // Enter right after +64, before the new amount's preview, crafts nothing.
        a.addAll(List.of("click 125 50", "tick 3", "click 260 66", "key ENTER", "tick 10", "screen", "click 305 46", "tick 10",
                "screen", "click 289 217", "tick 3", "click 130 32", "tick", "screen"));
        String out = play(dir, a);
        // Worked: 65 chests are asked for, but 4 logs make 16 planks and each chest takes 8, so
        // the preview says Makes 2 and lists the 4 logs.
        assertTrue(out.contains("field 143,40 60x14 \"65\""), out);
        assertTrue(out.contains("text 97,80 #FFFFFF \"Makes 2\""), out);
        assertTrue(out.contains("item 98,101 minecraft:oak_log x1\ntext 117,105 #D7DEE6 \"4 "), out);
        // after starts at the terminal reopened once the preview has been seen, where the two
        // chests are stored and no log remains.
        String after = out.substring(out.indexOf("[screen] opened TerminalScreen", out.indexOf("Makes 2")));
        assertTrue(after.contains("Crafted 2 x Chest"), after);
        assertTrue(after.contains("item 117,42 minecraft:chest x1\ntext 129.5,54 #FFFFFF \"2\""), after);
        assertFalse(after.contains("oak_log"), after);
    }

    @Test
    void previewNamesWhatIsMissingLockedOrTooComplex() throws Exception {
        // With burnAnyFuel off, the smelting preview is expected to list coal rather than use the
        // stored logs.
        config(dir, "burnAnyFuel = false");
        List<String> a = network(List.of("rasgo:crafting_upgrade"), "minecraft:oak_log 4", "minecraft:raw_iron 2",
                "minecraft:iron_ingot 1");
        // Middle-clicks on grid cells open craft screens directly. The expected messages are no
        // recipe, then the thermal upgrade as needed, then coal once that upgrade is installed.
        a.addAll(List.of("click 143 50 middle", "tick 10", "screen", "key ESCAPE", "click 161 50 middle", "tick 10",
                "screen", "key ESCAPE", "sneak on", "give rasgo:thermal_upgrade", "use 0 64 2", "sneak off",
                "use 0 64 2", "tick", "click 161 50 middle", "tick 10", "screen", "key ESCAPE"));
        a.addAll(craft("chest", 3));
        String[] out = play(dir, a).split("opened CraftScreen");
        assertTrue(out[1].contains("\"No recipe makes this\""), out[1]);
        assertTrue(out[2].contains("\"Needs: Thermal Upgrade\""), out[2]);
        assertTrue(out[3].contains("item 98,101 minecraft:coal x1\ntext 117,105 #D7DEE6 \"1  Coal\""), out[3]);
        // Worked: 3 chests need 24 planks, which is 6 logs; 4 are stored, so the preview lists 2
        // logs short.
        assertTrue(out[4].contains("\"Not enough resources\""), out[4]);
        assertTrue(out[4].contains("item 98,101 minecraft:oak_log x1\ntext 117,105 #D7DEE6 \"2 "), out[4]);

        Path low = dir.resolve("low");
        // A budget of 1000, with eight log kinds to choose from and 999 chests asked for, is
        // expected to stop the planner.
        config(low, "plannerBudget = 1000");
        List<String> b = network(List.of("rasgo:crafting_upgrade"), "minecraft:oak_log 1", "minecraft:birch_log 1",
                "minecraft:oak_wood 1", "minecraft:birch_wood 1", "minecraft:stripped_oak_log 1",
                "minecraft:stripped_birch_log 1", "minecraft:stripped_oak_wood 1", "minecraft:stripped_birch_wood 1");
        b.addAll(craft("chest", 999));
        String tooComplex = play(low, b);
        assertTrue(tooComplex.contains("\"This craft is too complex\""), tooComplex);
    }

    @Test
    void smeltingBurnsNetworkFuelAndGivesTheBucketBack() throws Exception {
        List<String> a = network(List.of("rasgo:thermal_upgrade"), "minecraft:raw_iron 1", "minecraft:oak_log 1");
        a.addAll(search("iron"));
        // The first preview lists oak_log. After a lava bucket is stored, the second preview lists
        // the lava bucket at x 98 and an empty bucket at x 218.
        a.addAll(List.of("click 125 50", "tick 10", "screen", "key ESCAPE", "give minecraft:lava_bucket", "tick",
                "shift on", "click 143 214", "shift off", "click 125 50", "tick 10", "screen", "key ENTER", "tick 3"));
        a.addAll(find(130, "@minecraft"));
        String[] out = play(dir, a).split("opened CraftScreen");
        assertTrue(out[1].matches("(?s).*item 98,\\d+ minecraft:oak_log.*"), out[1]);
        assertTrue(out[2].matches("(?s).*item 98,\\d+ minecraft:lava_bucket.*item 218,\\d+ minecraft:bucket.*"), out[2]);
        // stock is everything drawn after the last stock panel blit, that is, the final item list.
        String stock = out[2].substring(out[2].lastIndexOf("blit 113,10"));
        assertTrue(stock.contains("minecraft:bucket") && stock.contains("minecraft:iron_ingot")
                && stock.contains("minecraft:oak_log") && !stock.contains("lava"), stock);
    }

    @Test
    void eachStationCraftsAtItsUpgrade() throws Exception {
        List<String> a = network(List.of("rasgo:thermal_upgrade", "rasgo:cutting_upgrade", "rasgo:smithing_upgrade",
                "rasgo:brewing_upgrade"), "minecraft:potion 3 {\"Potion\":\"minecraft:water\"}", "minecraft:stone 1",
                "minecraft:beef 1", "minecraft:nether_wart 1", "minecraft:diamond_pickaxe 1", "minecraft:netherite_ingot 1",
                "minecraft:netherite_upgrade_smithing_template 1");
        for (String find : List.of("awkward", "slab", "netherite", "cooked")) {
            a.addAll(search(find));
            // Each search's first result is crafted by pressing ENTER without changing the amount.
            a.addAll(List.of("click 125 50", "tick 10", "key ENTER", "tick 3"));
        }
        a.add("screen");
        String out = play(dir, a);
        assertTrue(out.contains("\"Crafted 3 x Awkward Potion\""), out);
        assertTrue(out.contains("\"Crafted 2 x Stone Slab"), out);
        assertTrue(out.contains("\"Crafted 1 x Netherite Pickaxe\""), out);
        assertTrue(out.contains("\"Crafted 1 x Cooked Beef\""), out);
    }

    @Test
    void infiniteCardsGiveWithoutEndFillBottlesAndFuelTheFurnace() throws Exception {
        List<String> a = network(List.of("rasgo:infinite_cobblestone_card", "rasgo:infinite_water_card",
                "rasgo:infinite_lava_card", "rasgo:thermal_upgrade"), "minecraft:glass_bottle 2", "minecraft:raw_iron 1",
                "minecraft:bucket 1");
        a.addAll(find(130, "cobble"));
        // Takes cobblestone twice and then water into hotbar slots by clicking. The infinite cards
        // keep giving, so two full stacks of 64 cobblestone and a water bucket come out.
        a.addAll(List.of("click 125 50", "click 143 214", "click 125 50", "click 161 214"));
        a.addAll(find(130, "water"));
        a.addAll(List.of("click 125 50", "click 179 214", "tick", "inv"));
        a.addAll(craft("water", 2));
        a.addAll(List.of("key ENTER", "tick 3"));
        a.addAll(craft("iron", 1));
        a.addAll(List.of("key ENTER", "tick 3"));
        a.addAll(find(130, "@minecraft"));
        String out = play(dir, a);
        assertTrue(out.contains("[inv] 1* minecraft:cobblestone x64\n[inv] 2 minecraft:cobblestone x64\n"
                + "[inv] 3 minecraft:water_bucket x1"), out);
        // The water craft of 2 is expected to list the 2 glass bottles as its input.
        assertTrue(out.contains("item 98,101 minecraft:glass_bottle x1\ntext 117,105 #D7DEE6 \"2  Glass Bottle\""), out);
        String smelt = out.substring(out.indexOf("\"Iron Ingot\""), out.indexOf("Crafted 1 x Iron Ingot"));
        // Between the iron preview and its craft message no coal is listed; the infinite lava card
        // serves as fuel.
        assertTrue(smelt.contains("\"Makes 1\"") && !smelt.contains("minecraft:coal"), smelt);
        String stock = out.substring(out.lastIndexOf("blit 113,10"));
        // The ∞ count marks the infinite entries, and the bottles, raw iron and bucket are
        // expected to be gone from stock.
        assertTrue(stock.contains("\"∞\"") && stock.contains("minecraft:potion") && stock.contains("minecraft:iron_ingot")
                && !stock.contains("glass_bottle") && !stock.contains("raw_iron") && !stock.contains("minecraft:bucket"), stock);
    }

    @Test
    void reloadReadsADatapackRecipeAddedMeanwhile() throws Exception {
        List<String> a = network(List.of("rasgo:crafting_upgrade"), "minecraft:oak_log 1");
        a.addAll(search("button"));
        // The empty last action leaves a trailing newline after the join, so the command is sent
        // in full before the first read loop.
        a.addAll(List.of("key ESCAPE", "op 2", "/rasgo recipes", ""));
        Process game = Play.start(dir, "");
        StringBuilder before = new StringBuilder();
        try (Writer in = new OutputStreamWriter(game.getOutputStream(), StandardCharsets.UTF_8)) {
            in.write(String.join("\n", a));
            in.flush();
            BufferedReader out = game.inputReader();
            // Reads until the recipes summary line, so the world is running before the datapack
            // file is written.
            for (String line = ""; line != null && !line.contains("items they make"); line = out.readLine()) {
                before.append(line).append('\n');
            }
            Path recipe = dir.resolve("saves/world/datapacks/extra/data/extra/recipes/button.json");
            Files.createDirectories(recipe.getParent());
            Files.writeString(recipe, "{\"type\":\"minecraft:crafting_shapeless\",\"ingredients\":[{\"tag\":\"minecraft:logs\"}],"
                    + "\"result\":{\"item\":\"minecraft:stone_button\"}}");
            List<String> b = new ArrayList<>(List.of("/reload", "use 0 64 2", "tick"));
            b.addAll(search("button"));
            // quit ends the game; the rest of the output is then read until the stream closes.
            in.write(String.join("\n", b) + "\nquit\n");
        }
        // after holds only output past the summary line, which the loop above already consumed.
        String after = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        game.waitFor();
        assertFalse(before.toString().contains("stone_button"), before.toString());
        assertTrue(after.contains("[chat] Data reload started"), after);
        assertTrue(after.contains("item 117,42 minecraft:stone_button x1"), after);
    }

    @Test
    void recipesCommandCountsWhatTheBlacklistLeaves() throws Exception {
        // Blacklists one recipe id and the whole smelting type, so the counts expect crafting 7 of
        // 8 and smelting 0 of 3.
        config(dir, "recipeBlacklist = [\"minecraft:chest\", \"minecraft:smelting\"]");
        String out = play(dir, List.of("/rasgo recipes", "op 2", "/rasgo recipes"));
        // The first command runs before op 2 and is refused.
        assertTrue(out.startsWith("[chat] This command does not take that argument\n"), out);
        assertTrue(out.contains("[chat] minecraft:crafting: 7 / 8\n"), out);
        assertTrue(out.contains("[chat] minecraft:smelting: 0 / 3\n"), out);
        assertTrue(out.contains("[chat] 65 recipes, 46 items they make"), out);
    }
}
