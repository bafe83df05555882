package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    /** en_us, read from every assets/<ns>/lang/en_us.json on the classpath (first one wins). */
    public static synchronized Language m_128107_() {
        if (instance == null) {
            instance = new Language();
            try {
                // Reads en_us from every namespace here; the game's default language loads only
                // minecraft's own file, and on the client later resource packs override earlier
                // ones.
                for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) instance.load(root.toURI());
            } catch (Exception e) {
                throw new IllegalStateException("reading lang files", e);
            }
        }
        return instance;
    }

    public String m_6834_(String key) { return table.getOrDefault(key, key); }

    private void load(URI root) throws Exception {
        if (root.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(root, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened for an earlier root of the same jar
            }
        }
        Path dir = Path.of(root);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir, 3)) {
            files = walk.filter(p -> dir.relativize(p).getNameCount() == 3 && p.endsWith("lang/en_us.json")).toList();
        }
        for (Path f : files) {
            try (Reader in = Files.newBufferedReader(f)) {
                JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> table.putIfAbsent(e.getKey(), e.getValue().getAsString()));
            }
        }
    }
}
