/*
 * Each test puts a core placement at 0 64 2 ahead of its actions, runs one session and checks
 * chat, action bar, inventory, chunk-ticket and screen lines for wireless connectors, the tool,
 * the wireless terminal's binding, magnet and pick block, and item tooltips. The with argument
 * starts the game with --with, which two tests set to curios.
 */
package br.alex.rasgo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Wireless connectors, the tool, the wireless terminal, its magnet and pick block, item tooltips. */
class WirelessTest {
    @TempDir
    Path dir;

    /** Places a core at 0 64 2 from hotbar slot 1, then the given actions. */
    private String play(String with, String... actions) throws Exception {
        return Play.run(dir, with, Stream.concat(Stream.of("give rasgo:storage_core", "hold 1", "use 0 63 2"),
                Stream.of(actions)).toArray(String[]::new));
    }

    @Test
    void connectorsPairedByTheToolJoinTheirCableGroups() throws Exception {
        String out = play("", "give rasgo:wireless_connector 2", "use 1 63 2", "use 40 63 40",
                "give rasgo:importer", "use 41 63 40", "give rasgo:tool", "use 40 64 40", "screen",
                "sneak on", "use 1 64 2", "sneak off", "use 1 64 2", "use 40 64 40", "chunks",
                "sneak on", "use 0 64 2", "useitem", "sneak off", "break 40 64 40", "chunks",
                "sneak on", "use 0 64 2",
                "player Bob", "give rasgo:tool", "hold 1", "sneak on", "use 1 64 2", "screen");
        assertTrue(out.contains("\"The tool has no channel;\"") && out.contains("\"sneak-use a connector\""), out);
        assertTrue(out.contains("[actionbar] Channel copied to the tool\n"
                + "[actionbar] This connector is already on that channel\n"
                + "[actionbar] Connector linked to the tool's channel\n"), out);
        // Block 40 64 40 lies in chunk [2, 2] since 40 / 16 = 2; the split count minus one is its
        // number of ticket lines, which must be exactly one.
        assertEquals(1, out.split("\\[chunks] rasgo \\[2, 2] owner 40, 64, 40").length - 1, out);
        // Four nodes while linked: the core, both connectors and the importer; the sneaking use of
        // the tool then clears its channel.
        assertTrue(out.contains("[chat] 0 items, 0 types, 4 nodes\n[actionbar] Tool channel cleared"), out);
        // After the far connector is broken, only the core and the near connector remain: two
        // nodes.
        assertTrue(out.contains("[chat] 0 items, 0 types, 2 nodes"), out);
        assertTrue(out.contains("\"You do not have\""), out);
    }

    @Test
    void toolOnCoreReportsTotalsOrRefuses() throws Exception {
        String out = play("", "give minecraft:oak_log 5", "give minecraft:stone 3", "use 0 64 2", "tick",
                "shift on", "click 138 210", "click 156 210", "shift off", "key ESCAPE",
                "give rasgo:tool", "hold 1", "sneak on", "use 0 64 2",
                "player Bob", "give rasgo:tool", "hold 1", "sneak on", "use 0 64 2", "screen");
        // Five oak logs and three stone make 8 items of 2 types, and the core alone is one node.
        assertTrue(out.contains("[chat] 8 items, 2 types, 1 nodes"), out);
        assertTrue(out.contains("\"You do not have\""), out);
    }

    @Test
    void openTerminalKeyFindsTheTerminalInACurioSlot() throws Exception {
        String out = play("curios", "key RIGHT", "tick 2", "screen", "give rasgo:wireless_terminal", "useitem",
                "use 0 64 2", "curio", "inv", "tp 300 64 300", "key RIGHT", "tick 2");
        // The key opens nothing before a terminal is bound; after binding, curio moves the
        // terminal out of the listed inventory, and the key still opens it 300 blocks away.
        assertTrue(out.contains("\"You carry no bound\""), out);
        assertTrue(out.contains("[actionbar] Terminal bound to this network\n[inv] 0 rasgo:guide_book x1\n"), out);
        assertTrue(out.endsWith("[screen] opened TerminalScreen \"Wireless Terminal\"\n"), out);
    }

    @Test
    void remoteTerminalClosesWhenDroppedAndSaysWhenItsNetworkIsGone() throws Exception {
        String out = play("", "give rasgo:wireless_terminal", "useitem", "screen", "use 0 64 2", "tp 300 64 300",
                "useitem", "tick 2", "drop", "tick", "give rasgo:wireless_terminal", "use 0 64 2", "break 0 64 2",
                "useitem", "screen");
        assertTrue(out.contains("\"Use the terminal on a\""), out);
        // Dropping the terminal closes its open screen by the next tick.
        assertTrue(out.contains("[screen] opened TerminalScreen \"Wireless Terminal\"\n[screen] closed\n"), out);
        // A terminal bound to a core that is then broken reports the network gone.
        assertTrue(out.contains("\"That network no longer\""), out);
    }

    @Test
    void passwordNetworkOffersThePromptToTheWirelessTerminal() throws Exception {
        String out = play("", "sneak on", "use 0 64 2", "tick 2", "click 240 125", "tick 2", "click 130 40", "tick 2",
                "player Bob", "give rasgo:wireless_terminal", "hold 1", "use 0 64 2",
                "player Dev", "use 0 64 2", "tick 2", "click 240 125", "tick 2",
                "click 150 62", "type hunter2", "click 250 62", "tick 2", "click 260 40", "tick 2",
                "player Bob", "useitem", "tick 2", "type hunter2", "key ENTER", "tick 2", "useitem", "tick 2");
        // Bob is first offered the password prompt; after the right password, the next use opens
        // the terminal.
        assertTrue(out.endsWith("[screen] opened PasswordScreen \"Enter Password\"\n[screen] closed\n"
                + "[actionbar] Network unlocked\n[screen] opened TerminalScreen \"Wireless Terminal\"\n"), out);
    }

    @Test
    void magnetPullsToThePlayerOrSendsDropsToTheNetwork() throws Exception {
        String out = play("", "give rasgo:wireless_terminal", "use 0 64 2", "break 5 63 0", "break 20 63 0",
                "sneak on", "useitem", "sneak off", "screen", "tick 20", "inv", "sneak on", "useitem", "sneak off",
                "break 3 63 0", "give minecraft:dirt", "hold 3", "drop", "tick 10", "tp 18 64 0", "tick 4",
                "hold 1", "useitem", "tick 2", "screen");
        assertTrue(out.contains("[actionbar] Magnet: pull items to you"), out);
        assertTrue(out.contains("rasgo:wireless_terminal x1 glint"), out);
        assertTrue(out.contains("[inv] 2 minecraft:stone x1\n[actionbar] Magnet: send drops to the network"), out);
        // Two items of one type leaves out the dirt the player dropped, which would have made a
        // second type.
        assertTrue(out.contains("\"2 items, 1 types\""), out);
    }

    @Test
    void pickTakesTheBlockFromTheNetworkWithinTenBlocks() throws Exception {
        String out = play("curios", "give rasgo:wireless_terminal", "use 0 64 2", "sneak on", "useitem", "useitem",
                "sneak off", "break 3 63 0", "break 4 63 0", "sneak on", "useitem", "sneak off", "curio", "hold 2",
                "tick", "pick 10 63 0", "tick", "inv", "pick 9 63 0", "tick", "inv", "hold 3", "pick 0 64 2", "tick",
                "screen", "creative on", "pick 0 64 2", "inv");
        // Exactly one of the inventory listings after the picks at x 10 and x 9 shows two stone.
        assertEquals(1, out.split("\\[inv] 2\\* minecraft:stone x2\n").length - 1, out);
        assertTrue(out.contains("\"No Storage Core stored\""), out);
        // Picking the core itself reports that nothing is stored, while in creative the pick puts
        // a core item into slot 3.
        assertTrue(out.contains("[inv] 3* rasgo:storage_core x1"), out);
    }

    @Test
    void tooltipsShowCoreTotalsCardsUpgradesTerminalAndTool() throws Exception {
        // Seven hovers step 18 pixels right from 154 to 262 along row 182, one for each tooltip
        // checked below.
        String out = play("", "give rasgo:wireless_terminal", "use 0 64 2", "sneak on", "useitem", "useitem",
                "sneak off", "break 3 63 0", "sneak on", "useitem", "sneak off", "break 0 64 2", "tp 0.5 64 2.5",
                "tick 15", "give rasgo:tool", "give rasgo:wireless_connector", "hold 4", "use 5 63 5", "hold 3",
                "sneak on", "use 5 64 5", "sneak off", "give rasgo:logistics_upgrade", "give rasgo:infinite_lava_card",
                "give rasgo:infinite_water_card", "give rasgo:infinite_cobblestone_card", "key E", "tick",
                "hover 154 182", "screen", "hover 172 182", "screen", "hover 190 182", "screen", "hover 208 182",
                "screen", "hover 226 182", "screen", "hover 244 182", "screen", "hover 262 182", "screen");
        for (String tip : new String[] {
            "\"Wireless Terminal\" | \"Bound to a network\" | \"Magnet: Off\" | \"Pick block: on\"",
            "\"Storage Core\" | \"Charged: carries a network\" | \"1 items, 1 types\"",
            "\"Rasgo Tool\" | \"Holds a wireless channel\"",
            "\"Logistics Upgrade\" | \"Lets importers and exporters move items.\"",
            "\"Endless Lava Bucket for the network\" | \"Also fuels the network's furnaces\"",
            "\"Endless Water Bucket for the network\" | \"Use on a Core to install\"",
            "\"Endless Cobblestone in the network\" | \"Use on a Core to install\""}) {
            assertTrue(out.contains(tip), tip + "\n" + out);
        }
    }
}
