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
        assertTrue(out.contains("\"The tool holds no\""), out);
        assertTrue(out.contains("[actionbar] Channel copied to the tool\n"
                + "[actionbar] This connector is already on that channel\n"
                + "[actionbar] Connector linked to the tool's channel\n"), out);
        assertEquals(1, out.split("\\[chunks] rasgo \\[2, 2] owner 40, 64, 40").length - 1, out);
        assertTrue(out.contains("[chat] 0 items, 0 types, 4 nodes\n[actionbar] Tool channel cleared"), out);
        assertTrue(out.contains("[chat] 0 items, 0 types, 2 nodes"), out);
        assertTrue(out.contains("\"You do not have\""), out);
    }

    @Test
    void toolOnCoreReportsTotalsOrRefuses() throws Exception {
        String out = play("", "give minecraft:oak_log 5", "give minecraft:stone 3", "use 0 64 2", "tick",
                "shift on", "click 138 210", "click 156 210", "shift off", "key ESCAPE",
                "give rasgo:tool", "hold 1", "sneak on", "use 0 64 2",
                "player Bob", "give rasgo:tool", "hold 1", "sneak on", "use 0 64 2", "screen");
        assertTrue(out.contains("[chat] 8 items, 2 types, 1 nodes"), out);
        assertTrue(out.contains("\"You do not have\""), out);
    }
}
