package vazkii.patchouli.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Stand-in (stubs/) for Patchouli's book screen: the book's name and its landing text, word-wrapped. */
public final class BookScreen extends Screen {
    private final List<String> lines = new ArrayList<>();

    /**
     * Patchouli's real screen renders the book's pages; this stub shows only the name as its title
     * and the landing text, with $(br) and $(br2) turned into line breaks, other $(...) codes
     * removed, and lines wrapped at 50 characters.
     */
    public BookScreen(ResourceLocation book) {
        super(Component.m_237115_(text(definition(book), "name", book.toString())));
        // $(br) codes break lines; other $(...) formatting codes are dropped.
        String landing = Component.m_237115_(text(definition(book), "landing_text", "")).getString();
        for (String paragraph : landing.replaceAll("\\$\\(br2?\\)", "\n").replaceAll("\\$\\([^)]*\\)", "").split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && line.length() + 1 + word.length() > 50) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            lines.add(line.toString());
        }
    }

    /** The book.json of that book id on the classpath, or null. */
    public static JsonObject definition(ResourceLocation book) {
        String path = "data/" + book.m_135827_() + "/patchouli_books/" + book.m_135815_() + "/book.json";
        try (InputStream in = BookScreen.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JsonObject json, String key, String fallback) {
        return json != null && json.has(key) ? json.get(key).getAsString() : fallback;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, 0xFFFFFF);
        int x = f_96543_ / 2 - 150;
        for (int i = 0; i < lines.size(); i++) g.m_280056_(f_96547_, lines.get(i), x, 40 + i * 10, 0xE0E0E0, false);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
