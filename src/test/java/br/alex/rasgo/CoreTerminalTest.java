/*
 * Plays the storage core and its terminal through Play.run and checks the printed transcript with
 * has or assertEquals. Each test starts from play, which places a core at 0 64 2 before running
 * its own actions. Clicks are given in screen coordinates, so the tests depend on the terminal's
 * layout. Several tests run the game twice on one @TempDir to check what a save or a config file
 * carries across runs. grids turns the printed frames into item-name lists so that grid order can
 * be compared.
 */
package br.alex.rasgo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The core and its terminal, typed as a player would: build, store, take, view, break, reload. */
class CoreTerminalTest {
    @TempDir
    Path dir;

    /** A core placed at 0 64 2, then these actions. */
    private String play(String... actions) throws Exception {
        // Later "use 0 64 2" actions open this core.
        List<String> a = new ArrayList<>(List.of("give rasgo:storage_core", "hold 1", "use 0 63 2"));
        a.addAll(List.of(actions));
        return Play.run(dir, "", a.toArray(String[]::new));
    }

    private static void has(String out, String... parts) {
        // The failure message names the missing part and prints the whole transcript.
        for (String p : parts) assertTrue(out.contains(p), p + " in\n" + out);
    }

    @Test
    void placedCoreHoldsItsChunkAndNodesJoinAndLeaveTheGraph() throws Exception {
        // Core, cable, storage connector and wireless connector make 4 nodes. Breaking the cable
        // at 1 64 2 leaves 2, so the storage connector beyond it drops out of the graph.
        String out = play("chunks", "give rasgo:cable", "use 1 63 2", "give rasgo:storage_connector", "use 2 63 2",
                "give rasgo:wireless_connector", "use 0 63 3", "give rasgo:tool", "sneak on", "use 0 64 2",
                "break 1 64 2", "use 0 64 2", "/rasgo networks");
        has(out, "[chunks] rasgo [0, 0] owner 0, 64, 2", "0 items, 0 types, 4 nodes", "0 items, 0 types, 2 nodes",
                "[chat] 1 networks");
    }

    @Test
    void rightClickOpensTheTerminalWithItsItemsAndTotals() throws Exception {
        // The shift-click at 135,206 moves the 16 logs in, and the footer changes from 0 items to
        // 16 items, 1 types.
        String out = play("give minecraft:oak_log 16", "use 0 64 2", "tick", "screen", "shift on", "click 135 206",
                "shift off", "tick", "screen");
        has(out, "opened TerminalScreen \"Terminal\"", "\"0 items, 0 types\"", "item 117,42 minecraft:oak_log",
                "\"16\"", "\"16 items, 1 types\"");
    }

    @Test
    void depositAndWithdrawEachWay() throws Exception {
        // Mixes a button deposit of 128, shift-clicks, and left and right clicks on the grid cell
        // at 120,45. The expected results include carried stacks of 31 and 32, and slots 9 and 10
        // holding 64 and 32.
        String out = play("give minecraft:cobblestone 640", "use 0 64 2", "tick", "click 300 130", "tick", "shift on",
                "click 135 206", "shift off", "tick", "click 120 45", "tick", "click 135 206", "click 120 45 right",
                "tick", "click 120 45 right", "tick", "inv", "click 120 45", "shift on", "click 120 45", "shift off",
                "tick", "click 120 45 right", "tick", "click 135 148", "click 120 45", "tick", "inv", "screen");
        has(out, "\"Deposited 128 items\"", "[inv] carried minecraft:cobblestone x31", "[inv] 9 minecraft:cobblestone x64",
                "[inv] 10 minecraft:cobblestone x32", "carried 112,37 minecraft:cobblestone x32");
        // After the last inventory dump the grid cell at 117,42 is expected to be empty.
        assertFalse(out.substring(out.lastIndexOf("[inv] 0")).contains("item 117,42"), out);
    }

    @Test
    void breakingTheCoreKeepsItsNetworkInTheDrop() throws Exception {
        // Breaks the core and checks the tooltip of its drop, then places a second core and uses
        // recover. Bob is refused when he breaks Dev's core, and after the creative break the
        // final inventory dump holds no core.
        String out = play("give minecraft:oak_log 16", "use 0 64 2", "tick", "shift on", "click 135 206", "shift off",
                "key ESCAPE", "break 0 64 2", "tp 0 64 2", "tick 15", "key E", "hover 151 179", "screen", "key ESCAPE",
                "op 2", "/rasgo recover Dev", "op 0", "use 0 63 4", "hold 2", "use 0 63 6", "tick", "screen",
                "player Bob", "break 0 64 4", "tick", "screen", "player Dev", "use 0 64 4", "tick", "screen",
                "key ESCAPE", "creative on", "tp 0 64 6", "break 0 64 6", "tick 15", "/rasgo networks", "inv");
        has(out, "\"Charged: carries a network\" | \"16 items, 1 types\"", "\"Core already at 0, 64,\"", "\"4; new network\"",
                "\"You may not break this\"", "item 117,42 minecraft:oak_log", "[chat] 1 networks");
        assertFalse(out.substring(out.lastIndexOf("[chat]")).contains("storage_core"), out);
    }

    @Test
    void saveAndRestartBringTheNetworkBack() throws Exception {
        // This run ends with save. The next run reopens the same folder, so the chunk entry, the
        // stored logs and the two-node graph must come back from disk.
        play("give minecraft:oak_log 16", "give rasgo:cable", "hold 2", "use 1 63 2", "use 0 64 2", "tick", "shift on",
                "click 135 206", "shift off", "save");
        String out = Play.run(dir, "", "chunks", "use 0 64 2", "tick", "screen", "key ESCAPE", "give rasgo:tool",
                "hold 1", "sneak on", "use 0 64 2");
        has(out, "[chunks] rasgo [0, 0] owner 0, 64, 2", "\"16 items, 1 types\"", "16 items, 1 types, 2 nodes");
    }

    @Test
    void storageLimitsRefuseADeposit() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // capacity 20 and maxTypes 1: of 30 logs only 20 go in, so 10 stay carried. The
        // cobblestone is refused as a second type, and all 5 stay carried.
        Files.writeString(dir.resolve("config/rasgo-common.toml"), "[storage]\ncapacity = 20\nmaxTypes = 1\n");
        String out = play("give minecraft:oak_log 30", "give minecraft:cobblestone 5", "use 0 64 2", "tick",
                "click 135 206", "click 130 50", "tick", "inv", "click 153 206", "click 130 50", "tick", "inv", "screen");
        has(out, "[inv] carried minecraft:oak_log x10", "\"20\"", "\"The network storage is full\"",
                "carried 122,42 minecraft:cobblestone x5");
    }

    /** The grid of each terminal frame printed, as item ids in reading order. */
    private static List<String> grids(String out) {
        List<String> grids = new ArrayList<>();
        // Splits the transcript on the terminal title text; the piece after the final title is
        // dropped when the list is returned.
        for (String frame : out.split("#D9A93C \"Terminal\"")) {
            Matcher m = Pattern.compile("item (\\d+),(\\d+) \\w+:(\\w+)").matcher(frame);
            List<String> cells = new ArrayList<>();
            while (m.find()) if (Integer.parseInt(m.group(2)) < 130 && Integer.parseInt(m.group(2)) > 30) cells.add(m.group(2) + m.group(1) + " " + m.group(3));
            grids.add(String.join(" ", cells.stream().sorted().map(c -> c.substring(c.indexOf(' ') + 1)).toList()));
        }
        return grids.subList(0, grids.size() - 1);
    }

    @Test
    void searchTermsAndTheRailButtonsChooseAndOrderTheGrid() throws Exception {
        // Stores five item kinds by shift-clicking slots from x 135 to 207, then opens the search
        // field at 240,30.
        List<String> a = new ArrayList<>(List.of("give minecraft:oak_log 16", "give minecraft:cobblestone 5",
                "give minecraft:diamond_sword 1 {\"Damage\":5,\"Enchantments\":[{\"id\":\"minecraft:sharpness\",\"lvl\":1}]}",
                "give rasgo:infinite_stone_card", "give rasgo:storage_core", "use 0 64 2", "tick", "shift on"));
        for (int x = 135; x <= 207; x += 18) a.add("click " + x + " 206");
        a.addAll(List.of("shift off", "tick", "click 240 30"));
        for (String q : List.of("oak", "@rasgo", "#logs", "$sharp", "*start", "-@minecraft", "@minecraft -oak", "")) {
            // Fifteen backspaces clear the previous query before the next one is typed; the empty
            // query only clears.
            for (int i = 0; i < 15; i++) a.add("key BACKSPACE");
            if (!q.isEmpty()) a.add("type " + q);
            a.addAll(List.of("tick 7", "screen"));
        }
        // Each click at x 300 presses a rail button and is followed by one printed frame.
        for (int y : new int[] {50, 50, 50, 70, 90, 110}) a.addAll(List.of("click 300 " + y, "screen"));
        // One expected grid per frame: the first eight follow the queries in order, for example
        // "@minecraft -oak" leaves cobblestone and diamond_sword, and the last six follow the rail
        // clicks.
        assertEquals(List.of("oak_log", "infinite_stone_card storage_core", "oak_log", "diamond_sword", "storage_core",
                "infinite_stone_card storage_core", "cobblestone diamond_sword",
                "oak_log cobblestone diamond_sword infinite_stone_card storage_core",
                "cobblestone diamond_sword oak_log infinite_stone_card storage_core",
                "storage_core infinite_stone_card diamond_sword cobblestone oak_log",
                "cobblestone diamond_sword infinite_stone_card oak_log storage_core",
                "storage_core oak_log infinite_stone_card diamond_sword cobblestone",
                "storage_core oak_log infinite_stone_card cobblestone", "storage_core oak_log cobblestone"),
                grids(play(a.toArray(String[]::new))));
    }

    @Test
    void wheelScrollbarAndAMovedResizedWindowKeptAcrossARestart() throws Exception {
        List<String> a = new ArrayList<>();
        // Each stick gets its own n tag, so there are 30 separate entries with counts from 1 to
        // 30.
        for (int i = 1; i <= 30; i++) a.add("give minecraft:stick " + i + " {\"n\":" + i + "}");
        a.addAll(List.of("use 0 64 2", "tick", "click 300 130", "shift on"));
        for (int x = 135; x <= 261; x += 18) a.add("click " + x + " 206");
        a.addAll(List.of("shift off", "tick", "drag 310 225 317 177", "screen", "scroll 150 60 -1", "screen",
                "scroll 150 60 1", "screen", "click 284 95", "screen", "drag 150 12 100 20"));
        // Reads the count drawn in the first grid cell of each frame. The expected values 30, 21,
        // 30, 21 differ by 9 between the top position and one step down, for both the wheel and
        // the scrollbar click.
        Matcher first = Pattern.compile("text 126.5,54 #FFFFFF \"(\\d+)\"").matcher(play(a.toArray(String[]::new)));
        List<String> counts = new ArrayList<>();
        while (first.find()) counts.add(first.group(1));
        assertEquals(List.of("30", "21", "30", "21"), counts);
        // The restart run is expected to draw the panel at 63,18 with size 200x183, the position
        // and size left by the drags.
        has(Play.run(dir, "", "use 0 64 2", "tick", "screen"), "blit 63,18 200x183 rasgo:textures/gui/panel.png");
    }
}
