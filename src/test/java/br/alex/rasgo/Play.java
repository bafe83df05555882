/*
 * Starts the game's client main class in a child JVM on the test classpath, feeds it each action
 * as one line of standard input followed by quit, and returns everything it wrote to standard
 * output.
 */
package br.alex.rasgo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the start command's game in its own JVM with typed actions and returns what it printed. */
final class Play {
    private Play() {
    }

    static String run(Path gameDir, String with, String... actions) throws IOException, InterruptedException {
        Process p = start(gameDir, with);
        try (OutputStream in = p.getOutputStream()) {
            // The appended quit ends the session, and leaving the try closes the child's input.
            in.write((String.join("\n", actions) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reads until the child closes its output; waitFor then allows 60 seconds before a forced
        // kill.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        return out;
    }

    /** The game started, reading actions from the process's input. */
    static Process start(Path gameDir, String with) throws IOException {
        List<String> cmd = new ArrayList<>(List.of(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "net.minecraft.client.main.Main", "--gameDir", gameDir.toString()));
        if (!with.isEmpty()) cmd.addAll(List.of("--with", with));
        return new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }
}
