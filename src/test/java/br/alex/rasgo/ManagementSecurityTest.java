/*
 * Each test writes an action script as text, runs it as one game session and checks the printed
 * frames, chat, action bar and chunk-ticket lines for how the core's console handles upgrades,
 * chunk loading, hopper access, security and passwords. Several tests split the output on the
 * Security title or on the word opened, so that each array element holds one screen's output, and
 * then index those parts. A second play call reuses the same temporary directory, so it checks
 * what the first run saved. One test also edits the saved chunk-ticket file between runs.
 */
package br.alex.rasgo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The core's console through the game: installs, chunk loading, pipes, security and passwords. */
class ManagementSecurityTest {
    /** Places a core at 0 64 2 (owned by Dev) and leaves slot 1 selected, now empty. */
    private static final String CORE = "give rasgo:storage_core\nhold 1\nuse 0 63 2\n";
    /** With the console open: Security, then the Public mode button. */
    private static final String PUBLIC = "tick\nclick 260 128\ntick\nclick 139 41\ntick\n";

    @TempDir
    Path dir;

    /**
     * Splits on newlines, so constants and text blocks join into one script; this is why CORE and
     * PUBLIC end with a newline.
     */
    private String play(String script) throws Exception {
        return Play.run(dir, "", script.split("\n"));
    }

    @Test
    void consoleSlotsTakeOneOfEachKindActAtOnceAndSurviveReload() throws Exception {
        String out = play(CORE + """
                give rasgo:crafting_upgrade
                give rasgo:crafting_upgrade
                give rasgo:infinite_stone_card
                sneak on
                hold 4
                use 0 64 2
                tick
                # click the upgrade in hotbar slot 2, then upgrade slot 0; shift-click the second upgrade and the card
                click 169 202
                click 141 50
                shift on
                click 151 202
                click 187 202
                shift off
                tick
                screen
                key ESCAPE
                sneak off
                use 0 64 2
                tick 2
                screen""");
        // The first upgrade sits in the slot at 133,42, with the card's line right after it.
        assertTrue(out.contains("item 133,42 rasgo:crafting_upgrade x1\nitem 133,74 rasgo:infinite_stone_card x1"), out);
        // The second upgrade stays in the hotbar because each kind is taken only once.
        assertTrue(out.contains("item 151,202 rasgo:crafting_upgrade x1"), out);
        // The card acts at once: the terminal opened by the plain use lists stone with the
        // infinity marker.
        assertTrue(out.contains("item 117,42 minecraft:stone x1\ntext 129.5,54 #4FE3E8 \"∞\""), out);
        // A new session on the same world reopens the console, so the slot contents checked next
        // must have survived the reload.
        out = play("sneak on\nhold 4\nuse 0 64 2\ntick\nscreen");
        assertTrue(out.contains("item 133,42 rasgo:crafting_upgrade x1\nitem 133,74 rasgo:infinite_stone_card x1"), out);
    }

    @Test
    void sneakClickWithAnUpgradeInstallsOneOfEachKind() throws Exception {
        String out = play(CORE + """
                give rasgo:crafting_upgrade
                give rasgo:crafting_upgrade
                sneak on
                use 0 64 2
                hold 2
                use 0 64 2
                tick
                screen
                inv""");
        assertTrue(out.contains("[actionbar] Installed Crafting Upgrade"), out);
        assertTrue(out.contains("\"No free slot for this in\""), out);
        // Slot 2 drops from two upgrades to one, so only a single upgrade went in, and the guide
        // book in slot 0 is untouched.
        assertTrue(out.contains("[inv] 0 rasgo:guide_book x1\n[inv] 2* rasgo:crafting_upgrade x1\n"), out);
    }

    @Test
    void chunkLoadingToggleSurvivesReloadAndOrphanTicketsAreDropped() throws Exception {
        String ticket = "[chunks] rasgo [0, 0] owner 0, 64, 2";
        String toggle = "sneak on\nhold 4\nuse 0 64 2\ntick\nclick 260 80\ntick\nchunks\n";
        String out = play(CORE + "chunks\n" + toggle);
        // Tickets are printed before the toggle and again after it, so a single ticket that
        // appears before the console opened means the toggle removed it.
        assertTrue(out.indexOf(ticket) < out.indexOf("opened Management") && out.indexOf(ticket) == out.lastIndexOf(ticket), out);
        out = play("chunks\n" + toggle + "screen");
        // After the reload no ticket is printed before the console opens, so the off state was
        // saved; toggling again brings the ticket back and the button reads On.
        assertTrue(out.indexOf("[chunks]") > out.indexOf("opened Management") && out.contains(ticket), out);
        assertTrue(out.contains("button 235,73 58x16 \"On\""), out);

        // A ticket whose owner is no longer a network block, as after an edit while unloaded.
        File f = dir.resolve("saves/world/data/forge_chunks.dat").toFile();
        CompoundTag root = NbtIo.m_128937_(f);
        // Type id 10 selects the list of compound entries.
        ListTag tickets = root.m_128469_("data").m_128437_("Tickets", 10);
        // The added entry's Owner is the packed position 3 64 3, where no network block stands.
        CompoundTag orphan = tickets.m_128728_(0).m_6426_();
        orphan.m_128356_("Owner", new BlockPos(3, 64, 3).m_121878_());
        tickets.add(orphan);
        NbtIo.m_128944_(root, f);
        // The next session must print only the first ticket, so the entry with no network block as
        // owner was dropped on load.
        assertTrue(play("chunks").strip().equals(ticket));
    }

    @Test
    void pipesToggleLetsHoppersReachTheNetwork() throws Exception {
        // chest 5 64 5, hopper, core 5 66 5, hopper, chest 5 68 5 with eight cobblestone
        String out = play("""
                give minecraft:chest 2
                give minecraft:hopper 2
                give rasgo:storage_core
                give minecraft:cobblestone 8
                sneak on
                hold 1
                use 5 63 5
                hold 2
                use 5 64 5
                hold 3
                use 5 65 5
                hold 2
                use 5 66 5
                hold 1
                use 5 67 5
                hold 5
                use 5 66 5
                tick
                click 260 107
                key ESCAPE
                sneak off
                use 5 68 5
                shift on
                click 210 184
                shift off
                key ESCAPE
                tick 40
                use 5 64 5
                tick
                screen
                key ESCAPE
                sneak on
                use 5 66 5
                tick
                click 260 107
                key ESCAPE
                tick 40
                sneak off
                use 5 64 5
                tick
                screen""");
        // The last chest screen is the lower chest seen after the second pipes click: cobblestone
        // must be missing from its first slot in all earlier output and present afterwards.
        int on = out.lastIndexOf("[screen] opened ContainerScreen");
        assertFalse(out.substring(0, on).contains("item 133,54 minecraft:cobblestone"), out);
        assertTrue(out.substring(on).contains("item 133,54 minecraft:cobblestone"), out);
    }

    @Test
    void securityScreenSetsPasswordModeAndMembers() throws Exception {
        // Bob is online; Dev's password is masked, then shown; Tab completes "b"; role, revoke, add, transfer
        String out = play("player Bob\nplayer Dev\n" + CORE + """
                sneak on
                use 0 64 2
                tick
                click 260 128
                tick
                click 150 60
                type hunter2
                screen
                click 231 63
                screen
                click 258 63
                tick
                click 287 41
                tick
                click 150 87
                type b
                key TAB
                click 289 87
                tick
                click 260 113
                tick
                screen
                click 296 113
                tick
                screen
                click 150 87
                type Bob
                click 289 87
                tick
                click 314 113
                tick
                screen""");
        // Each element after the first holds one Security frame; frames[0] is everything before
        // the first.
        String[] frames = out.split("text 105,18 #D9A93C \"Security\"");
        // Seven asterisks stand for the seven typed characters while the field has focus.
        assertTrue(frames[1].contains("field 103,55 118x16 \"*******\" focused"), out);
        // The button at 231 63 reveals the text as typed.
        assertTrue(frames[2].contains("field 103,55 118x16 \"hunter2\""), out);
        // After Save and the mode change, the member list holds Bob, completed from b by Tab.
        assertTrue(frames[3].contains("\"Password is set\"") && frames[3].contains("\"Bob\"\ntext 169,209 #4FE3E8 \"Done\""), out);
        assertTrue(frames[3].contains("text 263,37 #4FE3E8 \"Password\"") && frames[3].contains("\"Admin\" active"), out);
        // The revoke click takes Bob off the list.
        assertFalse(frames[4].contains("\"Bob\""), out);
        // Once Bob is added again and ownership is transferred, Bob is owner, Dev is a member and
        // the Admin button is inactive.
        assertTrue(frames[5].contains("\"Owner: Bob\"") && frames[5].contains("\"Dev\"") && frames[5].contains("\"Admin\" inactive"), out);
    }

    @Test
    void securityRulesOnTopOfAccess() throws Exception {
        // password mode without a password, the owner added as a member, a 70-character password, a blank Save
        String out = play(CORE + """
                sneak on
                use 0 64 2
                tick
                click 260 128
                tick
                click 287 41
                tick
                screen
                click 150 87
                type Dev
                click 289 87
                tick
                screen
                click 150 60
                type 0123456789012345678901234567890123456789012345678901234567890123456789
                click 231 63
                screen
                click 258 63
                tick
                click 287 41
                tick
                click 258 63
                tick
                screen""");
        String[] frames = out.split("text 105,18 #D9A93C \"Security\"");
        // Password mode with no password set is refused and the mode stays Private.
        assertTrue(frames[1].contains("\"Cannot be done\"") && frames[1].contains("text 192,37 #4FE3E8 \"Private\""), out);
        // Adding the owner as a member is refused and no member row at 119,109 appears.
        assertTrue(frames[2].contains("\"Cannot be done\"") && !frames[2].contains("text 119,109"), out);
        // Seventy characters are typed, but the field keeps only the first 64.
        assertTrue(frames[3].contains("field 103,55 118x16 \"0123456789012345678901234567890123456789012345678901234567890123\""), out);
        // The last frame, taken after Save is pressed a second time, still shows Private and no
        // set password.
        assertTrue(frames[4].contains("\"Done\"") && frames[4].contains("text 192,37 #4FE3E8 \"Private\""), out);
        assertFalse(frames[4].contains("Password is set"), out);
    }

    @Test
    void passwordPromptLocksOutAfterFiveWrongTriesAndUnlocksForTheRightOne() throws Exception {
        // One wrong try: Bob opens the core, which shows the password prompt, types a wrong
        // password and confirms.
        String wrong = "use 0 64 2\ntype nope\nkey ENTER\ntick\n";
        String out = play(CORE + """
                sneak on
                use 0 64 2
                tick
                click 260 128
                click 150 60
                type hunter2
                click 258 63
                tick
                click 287 41
                tick
                key ESCAPE
                key ESCAPE
                sneak off
                player Bob
                """ + wrong.repeat(5) + """
                screen
                tick 200
                use 0 64 2
                type hunter2
                key ENTER
                tick
                screen
                player Carol
                use 0 64 2
                type hunter2
                key ENTER
                tick
                use 0 64 2
                tick
                screen""");
        int locked = out.indexOf("\"Too many wrong tries;\"");
        // The -1 limit keeps trailing empty parts, so the part count is one more than the Wrong
        // password messages before the lockout; more than four parts means at least four messages.
        assertTrue(out.substring(0, locked).split("\"Wrong password\"", -1).length > 4, out);
        // After 200 ticks the right password unlocks the network.
        assertTrue(locked > 0 && out.indexOf("[actionbar] Network unlocked") > locked, out);
        assertTrue(out.indexOf("opened TerminalScreen") > out.indexOf("[actionbar] Network unlocked"), out);
    }

    @Test
    void accessRulesForStrangersUsersAdminsAndOps() throws Exception {
        // Bob: a stranger under private, then under public a user (deposits, no console), then an admin
        String out = play("player Bob\nplayer Dev\n" + CORE + """
                player Bob
                give minecraft:cobblestone 8
                hold 5
                use 0 64 2
                tick
                screen
                player Dev
                sneak on
                use 0 64 2
                """ + PUBLIC + """
                key ESCAPE
                key ESCAPE
                player Bob
                use 0 64 2
                tick
                shift on
                click 135 206
                shift off
                tick
                screen
                key ESCAPE
                sneak on
                use 0 64 2
                tick
                screen
                player Dev
                use 0 64 2
                tick
                click 260 128
                tick
                click 150 87
                type Bob
                click 289 87
                tick
                click 260 113
                tick
                key ESCAPE
                key ESCAPE
                player Bob
                use 0 64 2
                tick
                click 260 107
                tick
                screen
                click 260 128
                tick
                screen
                key ESCAPE
                key ESCAPE
                break 0 64 2
                tick
                screen
                chunks
                op 2
                break 0 64 2
                chunks""");
        // Every element after the first starts with a screen's class name, so the indexes count
        // screen openings, and adding or removing an opening in the script shifts them.
        String[] parts = out.split("opened ");
        assertTrue(parts[0].contains("\"You do not have\""), out);
        // As a user under Public mode, Bob's eight cobblestone went into the network.
        assertTrue(parts[4].startsWith("TerminalScreen") && parts[4].contains("\"8 items, 1 types\""), out);
        assertTrue(parts[8].startsWith("ManagementScreen") && parts[9].startsWith("SecurityScreen"), out);
        // An admin may not open the network to pipes.
        assertTrue(parts[8].contains("\"No permission\"") && !parts[8].contains("\"Off\""), out);
        assertTrue(parts[9].contains("\"Public\" inactive") && parts[9].contains("\"Admin\" inactive"), out);
        // Bob's break is refused, and the last output line is still the core's chunk ticket.
        assertTrue(out.contains("\"You may not break this\"") && out.strip().endsWith("owner 0, 64, 2"), out);
    }
}
