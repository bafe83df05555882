/*
 * Drives the game through Play.run with scripted player actions and checks the text transcript it
 * returns: chat lines, opened screens, printed fields and inventory dumps. Runs inside one test
 * share the @TempDir game folder, so a later run sees the world, config and saved data that the
 * earlier run wrote. jeiSync and the stale-cable test edit those files between runs. core builds
 * the common opening, a storage core holding 16 of one item, and with appends further actions to
 * it.
 */
package br.alex.rasgo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Commands, the guide book, the JEI and EMI bridges, notices and chunk validation, through the game. */
class CommandsViewersTest {
    /**
     * JUnit supplies a fresh folder for each test, so worlds and config files do not carry from
     * one test into another.
     */
    @TempDir
    Path dir;

    /** A core at 0 64 2 with 16 of that item in it, the terminal closed again. */
    private static String[] core(String item) {
        // Using the block below at y 63 puts the core at 0 64 2. Shift-clicking the inventory slot
        // moves the 16 items in, the tick steps let the game catch up, and ESCAPE closes the
        // terminal.
        return new String[] {"give rasgo:storage_core", "hold 1", "use 0 63 2", "give " + item + " 16",
                "use 0 64 2", "tick", "shift on", "click 136 207", "shift off", "tick", "key ESCAPE"};
    }

    /**
     * The shared opening for tests that only need oak logs stored.
     */
    private static final String[] CORE = core("minecraft:oak_log");

    /** Turns terminal.jeiSync on in the client config the first run wrote. */
    private void jeiSync() throws Exception {
        Path config = dir.resolve("config/rasgo-client.toml");
        // This is a plain text replace, so a file without the exact text "jeiSync = false" stays
        // unchanged. The file must already exist from an earlier run, or readString throws.
        Files.writeString(config, Files.readString(config).replace("jeiSync = false", "jeiSync = true"));
    }

    private static String[] with(String[] first, String... then) {
        // Example: a first array of 11 actions plus 2 more gives a new array of 13, with the extra
        // two copied in from index 11.
        String[] all = java.util.Arrays.copyOf(first, first.length + then.length);
        System.arraycopy(then, 0, all, first.length, then.length);
        return all;
    }

    @Test
    void networksListsTheCallersNetworks() throws Exception {
        String out = Play.run(dir, "", with(CORE, "/rasgo networks", "player Alex", "/rasgo networks"));
        // The first command runs as the core's placer and counts one network; after switching to
        // player Alex the same command reports none.
        assertTrue(out.contains("[chat] 16 items, 1 types at minecraft:overworld 0, 64, 2\n[chat] 1 networks\n[chat] 0 networks"), out);
    }

    @Test
    void recoverGivesOpsACoreForACorelessNetwork() throws Exception {
        // The first recover, sent before op 2, gets the argument error. The 2176 stone are given
        // before the last recover, and the expected inventory holds a network-carrying core in
        // slot 1 and another in slot 2 after the drop and 45 ticks near the spot.
        String out = Play.run(dir, "", with(CORE, "break 0 64 2", "/rasgo recover Dev", "op 2", "/rasgo recover Nobody",
                "/rasgo recover Dev", "give minecraft:stone 2176", "/rasgo recover Dev", "hold 2", "drop", "tp 0.5 64 3",
                "tick 45", "inv"));
        assertTrue(out.contains("[chat] This command does not take that argument\n[chat] That player is not online\n[chat] Recovered 1 networks for Dev"), out);
        assertTrue(out.contains("[inv] 1 rasgo:storage_core x1 {RasgoNetwork:{Id:"), out);
        assertTrue(out.contains("[inv] 2* rasgo:storage_core x1 {RasgoNetwork:{Id:"), out);
    }

    @Test
    void guideBookOpensWithPatchouli() throws Exception {
        // The second argument is the only difference between the two runs: "patchouli" opens the
        // book screen, while an empty value only shows the action-bar hint.
        assertTrue(Play.run(dir, "patchouli", "useitem").contains("[screen] opened BookScreen \"Rasgo Guide\""));
        assertTrue(Play.run(dir, "", "useitem").contains("[actionbar] Install Patchouli to read the guide"));
    }

    @Test
    void jeiRecipeViewTransfersToCraftScreenAndSharesSearch() throws Exception {
        // core is rebuilt with planks here instead of CORE's logs.
        String out = Play.run(dir, "jei", with(core("minecraft:oak_planks"), "use 0 64 2", "tick", "hover 120 45", "key R",
                "click 10 28", "tick"));
        assertTrue(out.contains("[screen] opened RecipeViewScreen \"Recipes: "), out);
        assertTrue(out.endsWith("[screen] opened TerminalScreen \"Terminal\"\n[screen] opened CraftScreen \"Craft\"\n"), out);
        jeiSync();
        // The second run reuses the saved world with jeiSync turned on. The search typed into JEI
        // shows up in the terminal field, and the x typed into that field comes back as "xoak" in
        // the JEI field.
        out = Play.run(dir, "jei", "jei search oak", "use 0 64 2", "tick", "screen", "click 220 30", "type x", "tick 10", "screen");
        assertTrue(out.contains("field 220,29 87x10 \"oak\""), out);
        assertTrue(out.contains("field 257,220 160x16 \"xoak\" hint \"JEI\""), out);
    }

    @Test
    void emiFillsFirstAndSharesSearch() throws Exception {
        // With both viewers loaded, the EMI case expects the uses view for oak log, followed by
        // the craft screen.
        String out = Play.run(dir, "jei,emi", with(CORE, "use 0 64 2", "tick", "hover 120 45", "key U", "click 10 50", "tick"));
        assertTrue(out.endsWith("[screen] opened RecipeViewScreen \"Uses: Oak Log\"\n[screen] opened CraftScreen \"Craft\"\n"), out);
        jeiSync();
        // Here the typed x lands at the front of "log", in both the focused terminal field and the
        // EMI field.
        out = Play.run(dir, "jei,emi", "emi search log", "use 0 64 2", "tick", "click 220 30", "type x", "tick 10", "screen");
        assertTrue(out.contains("field 220,29 87x10 \"xlog\" focused"), out);
        assertTrue(out.contains("field 10,220 160x16 \"xlog\" hint \"EMI\""), out);
    }

    @Test
    void noticesShowAsToastsOverScreensAndHudOrOnTheActionBar() throws Exception {
        // The second player's use of the core is expected to raise a "Problem" toast over the
        // inventory screen, and the guide book is expected to be the last thing drawn after 100
        // ticks.
        String out = Play.run(dir, "", "give rasgo:storage_core", "hold 1", "use 0 63 2", "player Alex", "use 0 64 2",
                "use 0 64 2", "key E", "screen", "key ESCAPE", "tick 100", "screen");
        assertTrue(out.contains("text 133,43 #404040 \"Inventory\"\nitem 436,17 rasgo:storage_core x1\ntext 457,10 #FF6B6B \"Problem\""), out);
        // strip drops the trailing newline so that endsWith checks the last drawn element.
        assertTrue(out.strip().endsWith("item 125,221 rasgo:guide_book x1"), out);
        Path config = dir.resolve("config/rasgo-client.toml");
        // With toasts off, the next run expects the permission notice to be drawn as plain screen
        // text.
        Files.writeString(config, Files.readString(config).replace("toasts = true", "toasts = false"));
        out = Play.run(dir, "", "player Alex", "use 0 64 2", "screen");
        assertTrue(out.contains("text 135,168 #FF5555 \"You do not have permission\""), out);
    }

    @Test
    void staleCablesGoWhetherTheirChunkLoadsBeforeOrAfterStart() throws Exception {
        // A core far from spawn (its own chunk forced) with a cable line into chunk 7, 0, which is neither.
        List<String> a = new ArrayList<>(List.of("give rasgo:storage_core", "hold 1", "use 100 63 2", "give rasgo:cable 20"));
        // Twenty cables from x 101 to 120 and the core make the 21 nodes the tool reports.
        for (int x = 101; x <= 120; x++) a.add("use " + x + " 63 2");
        a.addAll(List.of("give rasgo:tool", "sneak on", "use 100 64 2"));
        assertTrue(Play.run(dir, "", a.toArray(String[]::new)).contains("[chat] 0 items, 0 types, 21 nodes"));
        File levelDat = dir.resolve("saves/world/level.dat").toFile();
        // The world's block list is rewritten so that two cable positions hold stone while the
        // saved graph still lists them.
        CompoundTag root = NbtIo.m_128937_(levelDat);
        // One stale cable in the core's forced chunk, loaded before the server has started, one in chunk 7.
        long early = new BlockPos(108, 64, 2).m_121878_();
        long stale = new BlockPos(115, 64, 2).m_121878_();
        ListTag blocks = root.m_128469_("Level").m_128437_("Blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            long pos = blocks.m_128728_(i).m_128454_("Pos");
            if (pos == early || pos == stale) blocks.m_128728_(i).m_128359_("Block", "minecraft:stone");
        }
        NbtIo.m_128944_(root, levelDat);

        // After the restart the first tool use still shows 21 nodes. After 20 ticks the count is
        // 8, the core plus cables 101 to 107, because stone at 108 cuts off the rest. Loading
        // chunk 7 by teleporting keeps it at 8.
        String out = Play.run(dir, "", "hold 1", "sneak on", "use 100 64 2", "tick 20", "use 100 64 2", "tp 115 64 5", "tick",
                "use 100 64 2");
        assertTrue(out.contains("21 nodes\n[chat] 0 items, 0 types, 8 nodes\n[chat] 0 items, 0 types, 8 nodes"), out);
        CompoundTag data = NbtIo.m_128937_(dir.resolve("saves/world/data/rasgo_networks.dat").toFile()).m_128469_("data");
        // Checks the first saved graph's node list so that neither replaced position survives on
        // disk.
        long[] nodes = data.m_128437_("Graph", 10).m_128728_(0).m_128467_("Nodes");
        assertFalse(Arrays.stream(nodes).anyMatch(n -> n == early || n == stale));
    }
}
