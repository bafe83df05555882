/*
 * Runs two sessions on one directory. The first checks that the creative inventory lists the mod's
 * items, that the player holds one guide book and that the config file was written. The second
 * checks that no second book was given.
 */
package br.alex.rasgo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start command loads the mod: its items, configs and the one guide book a new player gets. */
class StartTest {
    @TempDir
    Path dir;

    @Test
    void startLoadsTheModAndGivesOneGuideBook() throws Exception {
        String first = Play.run(dir, "", "creative on", "key E", "screen", "inv");
        assertTrue(first.contains("rasgo:storage_core"), first);
        assertTrue(first.contains("rasgo:wireless_terminal"), first);
        assertTrue(first.contains("[inv] 0* rasgo:guide_book x1"), first);
        assertTrue(Files.readString(dir.resolve("config/rasgo-common.toml")).contains("plannerBudget"));

        String second = Play.run(dir, "", "inv");
        // Comparing the whole stripped output means the book line is all that was printed.
        assertEquals("[inv] 0* rasgo:guide_book x1", second.strip());
    }
}
