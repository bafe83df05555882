/*
 * Each test scripts one game session through Play.run in a fresh temporary game directory, then
 * searches the printed frames, chat and inventory lines for what importers, exporters and storage
 * connectors did to the chests and the core. Most tests start from rig, which lays out the core,
 * chest and device as a mutable action list. They append their own steps through play and match
 * the output with contains or with inOrder, which needs each expected string to start no earlier
 * than the one before it. One test runs a second session on the same directory to check that
 * device settings were saved with the world.
 */
package br.alex.rasgo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Importers, exporters, connectors and their screen, next to vanilla chests. */
class DevicesTest {
    /**
     * JUnit gives each test a new directory, so worlds never carry over between tests; only a
     * second Play.run inside one test reuses a saved world.
     */
    @TempDir
    Path dir;

    /** A core with the logistics upgrade at 0 64 2, a chest at 2 64 2 holding {@code stacks}, the device at 1 64 2 facing it. */
    private static List<String> rig(String device, String... stacks) {
        // The ArrayList copy is needed because play and the callers append to the result, and the
        // List.of list alone would throw on addAll.
        List<String> a = new ArrayList<>(List.of("give rasgo:storage_core", "hold 1", "use 0 63 2",
                "give rasgo:logistics_upgrade", "sneak on", "use 0 64 2", "give minecraft:chest", "use 2 63 2",
                "give rasgo:" + device, "use 2 64 2 west", "sneak off"));
        for (String s : stacks) a.add("give " + s);
        a.addAll(List.of("hold 0", "use 2 64 2", "shift on"));
        // One shift-click per given stack, stepping 18 pixels right along row 183, so two stacks
        // click at 155 and then 173; this relies on the stacks landing in adjacent slots in the
        // order given.
        for (int i = 0; i < stacks.length; i++) a.add("click " + (155 + 18 * i) + " 183");
        a.addAll(List.of("shift off", "key ESCAPE"));
        return a;
    }

    /**
     * Appends to the list it is handed, so the caller's list changes too; the empty second
     * argument starts the game without a --with option.
     */
    private String play(List<String> rig, String... more) throws Exception {
        rig.addAll(List.of(more));
        return Play.run(dir, "", rig.toArray(String[]::new));
    }

    /**
     * Waits one tick after opening the core before printing the frame; tests that act inside the
     * terminal splice their clicks into this text with replace.
     */
    private static final String TERMINAL = "use 0 64 2\ntick\nscreen\nkey ESCAPE";

    @Test
    void importerMovesAPulseBudgetOfWhatItsFilterPasses() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Written before Play.run starts the game, so the setting is already on disk when the
        // session begins.
        Files.writeString(dir.resolve("config/rasgo-common.toml"), "[logistics]\nitemsPerTick = 2\n");
        String out = play(rig("importer", "minecraft:stone 20", "minecraft:oak_log 16"),
                "give minecraft:stone", "use 1 64 2", "shift on", "click 155 213", "shift off", "key ESCAPE",
                "tick 4", TERMINAL, "tick 3", TERMINAL, "use 2 64 2", "screen");
        // The filter lets only stone in, so the core's count rises from 8 to 16 over the later
        // ticks while all 16 oak logs stay in the chest.
        assertTrue(out.contains("\"8 items, 1 types\""), out);
        assertTrue(out.contains("\"16 items, 1 types\""), out);
        assertTrue(out.contains("minecraft:oak_log x16"), out);
    }

    @Test
    void importerStatusNamesWhatIsMissingAndOnlyItsOwnerOpensItOffANetwork() throws Exception {
        // Five status screens open in turn: the importer beside the core before the upgrade, the
        // lone importer at 10 64 10, the first importer after the upgrade, the first again after a
        // second core goes in at 2 63 2, and the lone one opened by Bob; inOrder expects one
        // message per screen in that order.
        String out = Play.run(dir, "", "give rasgo:storage_core", "hold 1", "use 0 63 2", "give rasgo:importer",
                "use 1 63 2 up", "give rasgo:importer", "use 10 63 10 up", "tick 4", "use 1 64 2", "screen",
                "key ESCAPE", "use 10 64 10", "screen", "key ESCAPE", "give rasgo:logistics_upgrade", "sneak on",
                "use 0 64 2", "sneak off", "tick 4", "use 1 64 2", "screen", "key ESCAPE",
                "give rasgo:storage_core", "use 2 63 2", "tick 4", "use 1 64 2", "screen", "key ESCAPE",
                "player Bob", "use 10 64 10", "screen");
        inOrder(out, "Needs a Logistics Upgrade", "Not connected to a Core", "Nothing to connect to",
                "More than one Core on this network", "You do not have");
    }

    @Test
    void exporterFillsItsChestFromCoreAndConnectorsButNotFromItsTarget() throws Exception {
        List<String> a = rig("exporter");
        // A storage interface joined by cable touches the exporter's chest and a second chest with 10 stone.
        a.addAll(List.of("give minecraft:chest", "hold 1", "sneak on", "use 3 63 3", "give rasgo:cable", "use 1 63 3 up",
                "give rasgo:storage_interface", "use 1 64 3 east", "sneak off", "give minecraft:stone 10", "hold 0", "use 3 64 3",
                "shift on", "click 155 183", "shift off", "key ESCAPE", "give minecraft:stone 20", "use 0 64 2", "tick",
                "shift on", "click 139 210", "shift off", "key ESCAPE", "tick 4", "use 2 64 2", "screen", "key ESCAPE",
                "give minecraft:stone", "use 1 64 2", "shift on", "click 155 213", "shift off", "key ESCAPE", "tick 8",
                "use 2 64 2", "screen", "key ESCAPE", "use 1 64 2", "screen"));
        String out = play(a);
        // Equal first and last index means this slot line occurs at most once; since inOrder below
        // requires it, the chest view taken before the filter was set showed that slot empty.
        assertEquals(out.indexOf("item 133,54 "), out.lastIndexOf("item 133,54 "), "an empty whitelist exports nothing");
        // Thirty stone is the 20 deposited into the core plus the 10 reached through the storage
        // interface's second chest; after that the exporter reports Idle.
        inOrder(out, "item 133,54 minecraft:stone x30", "\"Idle\"");
    }

    @Test
    void exporterWithABlacklistWalksTheStoredItems() throws Exception {
        // The replaced text deposits the stone and the oak logs into the core; the oak log then
        // becomes the filter ghost and the click at 137 87 switches the filter mode, so only stone
        // is exported.
        String out = play(rig("exporter"), "give minecraft:stone 5", "give minecraft:oak_log 4", TERMINAL.replace("tick\n",
                "tick\nshift on\nclick 139 210\nclick 157 210\nshift off\n"), "give minecraft:oak_log", "use 1 64 2",
                "shift on", "click 155 213", "shift off", "click 137 87", "key ESCAPE", "tick 4", "use 2 64 2", "screen");
        assertTrue(out.contains("item 133,54 minecraft:stone x5"), out);
        assertFalse(out.contains("item 151,54"), out);
    }

    @Test
    void exporterSpendsNothingOfAnInfiniteItem() throws Exception {
        // The card is sneak-used onto the core before the stone filter is set; a full stack of 64
        // then shows in the chest screen while the terminal still lists stone with the infinity
        // marker.
        String out = play(rig("exporter"), "give rasgo:infinite_stone_card", "hold 1", "sneak on", "use 0 64 2",
                "sneak off", "give minecraft:stone", "hold 0", "use 1 64 2", "shift on", "click 155 213", "shift off",
                "key ESCAPE", "tick 4", "use 2 64 2", "screen", "key ESCAPE", TERMINAL);
        assertTrue(out.contains("item 277,90 minecraft:stone x64"), out);
        assertTrue(out.contains("item 117,42 minecraft:stone x1\ntext 129.5,54 #4FE3E8 \"∞\""), out);
    }

    @Test
    void connectorShowsGivesAndTakesItsChest() throws Exception {
        // The terminal click at 121 46 takes the place of the closing key and picks up ten stone
        // that the empty core can only reach through the connector; the three oak logs given later
        // end up in the chest.
        String out = play(rig("storage_connector", "minecraft:stone 10"), TERMINAL.replace("key ESCAPE", "click 121 46"),
                "tick", "inv", "key ESCAPE", "give minecraft:oak_log 3", "use 1 64 2", "click 137 123", "click 281 105",
                "key ESCAPE", "use 0 64 2", "tick", "shift on", "click 157 210", "shift off", "key ESCAPE", "use 2 64 2",
                "screen");
        inOrder(out, "\"10 items, 1 types\"", "[inv] carried minecraft:stone x10", "item 133,54 minecraft:oak_log x3");
    }

    @Test
    void connectorShowsGivesAndTakesOnlyWhatItsFilterPasses() throws Exception {
        // Stone is the filter ghost, so the terminal counts only the 10 stone, and after three oak
        // logs are deposited the chest's second slot still holds just its first 5.
        String out = play(rig("storage_connector", "minecraft:stone 10", "minecraft:oak_log 5"),
                "give minecraft:stone", "give minecraft:oak_log 3", "use 1 64 2", "shift on", "click 155 213", "shift off",
                "click 137 123", "click 281 105", "key ESCAPE", TERMINAL, "use 0 64 2", "tick", "shift on",
                "click 157 210", "shift off", "key ESCAPE", "use 2 64 2", "screen");
        inOrder(out, "\"10 items, 1 types\"", "item 151,54 minecraft:oak_log x5");
    }

    @Test
    void deviceScreenSetsGhostsModesAndIntervalForWhoMayOpenItAndKeepsThem() throws Exception {
        String out = Play.run(dir, "", "give rasgo:storage_core", "hold 1", "use 0 63 2", "give rasgo:importer",
                "use 1 63 2 up", "give minecraft:stone 5", "hold 0", "use 1 64 2", "click 155 213", "click 173 45", "tick",
                "screen", "click 155 213", "click 173 45", "shift on", "click 155 213", "shift off", "click 137 87",
                "click 218 87", "click 218 87", "click 281 105", "sneak on", "click 281 105", "key ESCAPE", "sneak off",
                "player Bob", "use 1 64 2", "screen", "op 2", "use 1 64 2");
        inOrder(out, "item 169,41 minecraft:stone x1", "You do not have", "opened DeviceScreen");
        // A second session on the same directory reopens the device, so everything checked below
        // must have been saved with the world and read back.
        String again = Play.run(dir, "", "use 1 64 2", "tick", "screen");
        inOrder(again, "\"Blacklist\"", "\"Item only\"", "item 133,41 minecraft:stone x1", "\"Every 15 ticks\"");
        assertFalse(again.contains("item 169,41"), again);
    }

    @Test
    void importerInterfaceDrainsChestsOnEverySideAfterATurnOfTheTool() throws Exception {
        String out = Play.run(dir, "", "give rasgo:storage_core", "hold 1", "use 0 63 2", "give rasgo:logistics_upgrade",
                "sneak on", "use 0 64 2", "give minecraft:chest", "use 1 63 1 up", "give minecraft:chest",
                "use 1 63 3 up", "give rasgo:importer_interface", "use 1 63 2 up", "sneak off", "give minecraft:stone 3",
                "hold 0", "use 1 64 1", "shift on", "click 155 183", "shift off", "key ESCAPE", "give minecraft:oak_log 4",
                "use 1 64 3", "shift on", "click 155 183", "shift off", "key ESCAPE", "give rasgo:tool", "hold 1",
                "use 1 64 2", "hold 0", "tick 4", TERMINAL);
        // Three stone from the chest at 1 64 1 plus four oak logs from the one at 1 64 3 give 7
        // items of 2 types, so both sides were drained.
        assertTrue(out.contains("\"7 items, 2 types\""), out);
    }

    @Test
    void toolTurnsADeviceToItsNextFacingAndTheNetworkFollows() throws Exception {
        // Placed on the ground it faces down; four turns face the core (cut off), a fifth faces the chest.
        List<String> a = rig("importer", "minecraft:stone 7");
        a.addAll(List.of("break 1 64 2", "give rasgo:importer", "give rasgo:tool", "hold 1", "use 1 63 2 up", "hold 2",
                "use 1 64 2", "use 1 64 2", "use 1 64 2", "use 1 64 2", "tick 4", "hold 0", "use 1 64 2", "screen",
                "key ESCAPE", "hold 2", "use 1 64 2", "tick 4", "hold 0"));
        String out = play(a, TERMINAL);
        inOrder(out, "\"Not connected to a Core\"", "\"7 items, 1 types\"");
    }

    @Test
    void filterMatchesExactlyThenIgnoringDamageThenByItemOnly() throws Exception {
        // Left unclosed so the two chest stacks differ only by an extra Mark tag; the filter ghost
        // is the same sword with Damage 3.
        String sword = "minecraft:diamond_sword 1 {\"Damage\":9";
        String out = play(rig("importer", sword + "}", sword + ",\"Mark\":1}"),
                "give minecraft:diamond_sword 1 {\"Damage\":3}", "use 1 64 2", "shift on", "click 155 213", "shift off",
                "key ESCAPE", "tick 4", TERMINAL, "use 1 64 2", "click 218 87", "key ESCAPE", "tick 4", TERMINAL,
                "use 1 64 2", "click 218 87", "key ESCAPE", "tick 4", TERMINAL);
        // Exact matching passes neither sword, the first mode click ignores damage and passes the
        // untagged one, and the second matches by item alone and passes both.
        inOrder(out, "\"0 items, 0 types\"", "\"1 items, 1 types\"", "\"2 items, 2 types\"");
    }

    @Test
    void depositsSkipReadOnlyAndZeroPriorityConnectorsAndWithdrawalsDrainTheCoreFirst() throws Exception {
        String deposit = "give minecraft:oak_log\nuse 0 64 2\ntick\nshift on\nclick 139 210\nshift off\nkey ESCAPE";
        String out = play(rig("storage_connector"), deposit, "use 1 64 2", "click 137 123", "key ESCAPE", deposit,
                "use 1 64 2", "click 281 105", "key ESCAPE", deposit, "use 2 64 2", "screen", "key ESCAPE", "use 0 64 2",
                "tick", "click 121 46 right", "tick", "inv", "key ESCAPE", "use 2 64 2", "screen");
        // Three logs are deposited, the last two each after a change on the connector screen; only
        // the first reaches the chest, so the right-click withdrawal carries the two held in the
        // core and the chest keeps one.
        inOrder(out, "item 133,54 minecraft:oak_log x1", "[inv] carried minecraft:oak_log x2",
                "item 133,54 minecraft:oak_log x1");
    }

    /**
     * Each search starts where the previous match began, so expected strings must begin in
     * non-decreasing order, and a string listed twice in a row can be met by a single occurrence.
     */
    private static void inOrder(String out, String... seen) {
        int at = 0;
        for (String s : seen) {
            at = out.indexOf(s, at);
            assertTrue(at >= 0, s + " in\n" + out);
        }
    }
}
