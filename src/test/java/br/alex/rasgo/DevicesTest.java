package br.alex.rasgo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Importers, exporters, connectors and their screen, next to vanilla chests. */
class DevicesTest {
    @TempDir
    Path dir;

    /** A core with the logistics upgrade at 0 64 2, a chest at 2 64 2 holding {@code stacks}, the device at 1 64 2 facing it. */
    private static List<String> rig(String device, String... stacks) {
        List<String> a = new ArrayList<>(List.of("give rasgo:storage_core", "hold 1", "use 0 63 2",
                "give rasgo:logistics_upgrade", "sneak on", "use 0 64 2", "give minecraft:chest", "use 2 63 2",
                "give rasgo:" + device, "use 2 64 2 west", "sneak off"));
        for (String s : stacks) a.add("give " + s);
        a.addAll(List.of("hold 0", "use 2 64 2", "shift on"));
        for (int i = 0; i < stacks.length; i++) a.add("click " + (155 + 18 * i) + " 183");
        a.addAll(List.of("shift off", "key ESCAPE"));
        return a;
    }

    private String play(List<String> rig, String... more) throws Exception {
        rig.addAll(List.of(more));
        return Play.run(dir, "", rig.toArray(String[]::new));
    }

    private static final String TERMINAL = "use 0 64 2\ntick\nscreen\nkey ESCAPE";

    @Test
    void importerMovesAPulseBudgetOfWhatItsFilterPasses() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/rasgo-common.toml"), "[logistics]\nitemsPerTick = 2\n");
        String out = play(rig("importer", "minecraft:stone 20", "minecraft:oak_log 16"),
                "give minecraft:stone", "use 1 64 2", "shift on", "click 155 213", "shift off", "key ESCAPE",
                "tick 4", TERMINAL, "tick 3", TERMINAL, "use 2 64 2", "screen");
        assertTrue(out.contains("\"8 items, 1 types\""), out);
        assertTrue(out.contains("\"16 items, 1 types\""), out);
        assertTrue(out.contains("minecraft:oak_log x16"), out);
    }
}
