package br.alex.rasgo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        for (String u : upgrades) a.addAll(List.of("give " + u, "use 0 64 2"));
        a.add("sneak off");
        for (String item : items) a.add("give " + item);
        a.addAll(List.of("use 0 64 2", "tick", "shift on"));
        for (int i = 1; i <= items.length; i++) a.add("click " + (125 + 18 * i) + " 214");
        a.addAll(List.of("shift off", "tick"));
        return a;
    }

    /** The craft tab searched for a text. */
    private static List<String> search(String text) {
        return List.of("click 170 32", "click 240 32", "type " + text, "tick 10", "screen");
    }

    private String play(List<String> actions) throws Exception {
        return Play.run(dir, "", actions.toArray(String[]::new));
    }

    @Test
    void craftTabListsWhatEnabledStationsMake() throws Exception {
        List<String> a = network(List.of("rasgo:thermal_upgrade"), "minecraft:oak_log 4");
        a.addAll(search("chest"));
        a.addAll(List.of("key ESCAPE", "sneak on", "give rasgo:crafting_upgrade", "use 0 64 2", "sneak off", "use 0 64 2", "tick"));
        a.addAll(search("chest"));
        String[] out = play(a).split("Installed Crafting Upgrade");
        assertFalse(out[0].contains("item 117,42 minecraft:chest"), out[0]);
        assertTrue(out[1].contains("item 117,42 minecraft:chest"), out[1]);
    }

    @Test
    void twoChestsFromFourLogsThroughPlanks() throws Exception {
        List<String> a = network(List.of("rasgo:crafting_upgrade"), "minecraft:oak_log 4");
        a.addAll(search("chest"));
        a.addAll(List.of("click 125 50", "tick 3", "click 200 66", "tick 3", "screen", "click 289 217", "tick 3",
                "click 130 32", "tick", "screen"));
        String out = play(a);
        assertTrue(out.contains("text 97,80 #FFFFFF \"Makes 2\""), out);
        assertTrue(out.contains("item 98,101 minecraft:oak_log x1\ntext 117,105 #D7DEE6 \"4 "), out);
        String after = out.substring(out.indexOf("[screen] opened TerminalScreen", out.indexOf("Makes 2")));
        assertTrue(after.contains("Crafted 2 x Chest"), after);
        assertTrue(after.contains("item 117,42 minecraft:chest x1\ntext 129.5,54 #FFFFFF \"2\""), after);
        assertFalse(after.contains("oak_log"), after);
    }
}
