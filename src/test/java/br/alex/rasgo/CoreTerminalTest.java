package br.alex.rasgo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The core and its terminal, typed as a player would: build, store, take, view, break, reload. */
class CoreTerminalTest {
    @TempDir
    Path dir;

    /** A core placed at 0 64 2, then these actions. */
    private String play(String... actions) throws Exception {
        List<String> a = new ArrayList<>(List.of("give rasgo:storage_core", "hold 1", "use 0 63 2"));
        a.addAll(List.of(actions));
        return Play.run(dir, "", a.toArray(String[]::new));
    }

    private static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), p + " in\n" + out);
    }

    @Test
    void placedCoreHoldsItsChunkAndNodesJoinAndLeaveTheGraph() throws Exception {
        String out = play("chunks", "give rasgo:cable", "use 1 63 2", "give rasgo:storage_connector", "use 2 63 2",
                "give rasgo:wireless_connector", "use 0 63 3", "give rasgo:tool", "sneak on", "use 0 64 2",
                "break 1 64 2", "use 0 64 2", "/rasgo networks");
        has(out, "[chunks] rasgo [0, 0] owner 0, 64, 2", "0 items, 0 types, 4 nodes", "0 items, 0 types, 2 nodes",
                "[chat] 1 networks");
    }

    @Test
    void rightClickOpensTheTerminalWithItsItemsAndTotals() throws Exception {
        String out = play("give minecraft:oak_log 16", "use 0 64 2", "tick", "screen", "shift on", "click 135 206",
                "shift off", "tick", "screen");
        has(out, "opened TerminalScreen \"Terminal\"", "\"0 items, 0 types\"", "item 117,42 minecraft:oak_log",
                "\"16\"", "\"16 items, 1 types\"");
    }
}
