/*
 * Runs command lines through a fresh Brigadier dispatcher holding the mod's commands. The source
 * has no player and an overridden permission check. A run returns either the command's result or
 * the syntax error's message, and its server gets a world folder inside the JUnit temporary
 * directory.
 */
package br.alex.rasgo.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RasgoCommandsTest {
    @TempDir
    Path dir;

    /** What a source of that permission level (and no player) gets back from the command line. */
    private String run(String line, int level) {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        RasgoCommands.register(dispatcher);
        try {
            // Overriding m_6761_ to compare the given level with the one asked for sets the
            // permission level per call.
            return "ran " + dispatcher.execute(line, new CommandSourceStack(new MinecraftServer(new File(dir.toFile(), "w")), null) {
                @Override
                public boolean m_6761_(int needed) {
                    return level >= needed;
                }
            });
        } catch (CommandSyntaxException e) {
            // Syntax failures come back as plain message strings, so a refusal and a bad argument
            // can be asserted the same way.
            return e.getMessage();
        }
    }

    @Test
    void recoverNeedsLevelTwoNetworksAnyLevel() {
        // networks parses at level 0 but fails for lack of a player. At level 1, recover and
        // recipes are rejected as a bad argument, while at level 2 recover parses and fails on the
        // offline name.
        assertEquals("Only a player can use this command", run("rasgo networks", 0));
        assertEquals("This command does not take that argument", run("rasgo recover Dev", 1));
        assertEquals("That player is not online", run("rasgo recover Dev", 2));
        assertEquals("This command does not take that argument", run("rasgo recipes", 1));
    }
}
