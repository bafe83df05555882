/*
 * Holds parsed recipes by id in a fixed map, and each static reload replaces that map whole.
 * Unlike the game's manager, it groups nothing by type and has no lookup such as getRecipeFor, so
 * callers can only list all recipes.
 */
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import net.minecraftforge.common.brewing.BrewingRecipeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in (stubs/) for the game's type, written from the mod's callers.
 * Its data load reads recipes and item tags in the game's JSON form from
 * {@code data/<ns>/recipes|tags/items/} on the classpath, then from the world's datapacks.
 */
public class RecipeManager {
    private static final Logger LOG = LoggerFactory.getLogger("recipes");
    private static RecipeManager current;

    private final Map<ResourceLocation, Recipe<?>> byId;

    private RecipeManager(Map<ResourceLocation, Recipe<?>> byId) {
        this.byId = Collections.unmodifiableMap(byId);
    }

    /** getRecipes */
    public Collection<Recipe<?>> m_44051_() {
        return byId.values();
    }
    /** The manager of the last data load (the classpath data alone until the host loads a world). */
    public static synchronized RecipeManager current() {
        if (current == null) reload(null);
        return current;
    }

    /**
     * Host hook: (re)load recipes and item tags from the classpath and from
     * {@code gameDir/saves/world/datapacks/*} (folders or zips; later packs override by id).
     * A new manager replaces the current one, so callers keyed on it rebuild.
     */
    public static synchronized RecipeManager reload(Path gameDir) {
        // The brewing table's potions and reagent items exist before anything lists the registries.
        BrewingRecipeRegistry.getRecipes();
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(RecipeManager.class.getClassLoader().getResources("data"))) {
                roots.add(root(url.toURI()));
            }
            Path packs = gameDir == null ? null : gameDir.resolve("saves/world/datapacks");
            if (packs != null && Files.isDirectory(packs)) {
                try (Stream<Path> s = Files.list(packs)) {
                    // Packs apply in file-name order, so a later name overrides an earlier one's
                    // ids; the game instead follows the world's enabled pack order.
                    for (Path pack : s.sorted().toList()) {
                        if (pack.toString().endsWith(".zip")) pack = zip(pack);
                        if (Files.isDirectory(pack.resolve("data"))) roots.add(pack.resolve("data"));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot list the data roots", e);
        }
        // Tags first (recipes name items the tags may not).
        Map<ResourceLocation, List<JsonElement>> tagEntries = new LinkedHashMap<>();
        Map<ResourceLocation, JsonObject> recipeJson = new LinkedHashMap<>();
        for (Path root : roots) {
            read(root, "tags/items", (id, json) -> {
                if (json.has("replace") && json.get("replace").getAsBoolean()) tagEntries.remove(id);
                List<JsonElement> list = tagEntries.computeIfAbsent(id, k -> new ArrayList<>());
                json.getAsJsonArray("values").forEach(list::add);
            });
            read(root, "recipes", recipeJson::put);
        }
        Map<TagKey<Item>, Set<Item>> tags = new LinkedHashMap<>();
        for (ResourceLocation id : tagEntries.keySet()) {
            tags.put(new TagKey<>(id), resolve(id, tagEntries, new HashSet<>()));
        }
        ItemTags.bind(tags);
        Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();
        recipeJson.forEach((id, json) -> {
            try {
                Recipe<?> r = parse(id, json);
                if (r != null) recipes.put(id, r);
            } catch (RuntimeException e) {
                LOG.warn("Recipe {} skipped: {}", id, e.getMessage());
            }
        });
        LOG.info("{} recipes and {} item tags ready", recipes.size(), tags.size());
        current = new RecipeManager(recipes);
        return current;
    }

    private static Path root(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) return Path.of(uri);
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(uri);
        }
        return fs.getPath("/data");
    }

    private static Path zip(Path file) throws IOException {
        return FileSystems.newFileSystem(file).getPath("/");
    }

    private interface Sink {
        void accept(ResourceLocation id, JsonObject json);
    }

    /** Every data/<ns>/<kind>/**.json under a root, named ns:relative/path. */
    private static void read(Path root, String kind, Sink sink) {
        try (Stream<Path> namespaces = Files.list(root)) {
            for (Path ns : namespaces.sorted().toList()) {
                Path dir = ns.resolve(kind);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                        String rel = dir.relativize(f).toString().replace('\\', '/');
                        String name = ns.getFileName().toString().replace("/", "");
                        ResourceLocation id = ResourceLocation.m_214293_(name, rel.substring(0, rel.length() - 5));
                        if (id == null) continue;
                        try (Reader in = Files.newBufferedReader(f)) {
                            sink.accept(id, JsonParser.parseReader(in).getAsJsonObject());
                        } catch (RuntimeException e) {
                            LOG.warn("Cannot read {} {}: {}", kind, id, e.getMessage());
                        }
                    }
                }
            }
        } catch (IOException e) {
            LOG.warn("Cannot read {} under {}: {}", kind, root, e.getMessage());
        }
    }

    /** A tag's items, following #tag references; unknown optional entries are skipped. */
    private static Set<Item> resolve(ResourceLocation id, Map<ResourceLocation, List<JsonElement>> entries, Set<ResourceLocation> seen) {
        Set<Item> out = new LinkedHashSet<>();
        // A cycle or an unknown id, required or not, is dropped quietly here, unlike the game,
        // which leaves out a tag whose required references are missing.
        if (!seen.add(id)) return out;
        for (JsonElement e : entries.getOrDefault(id, List.of())) {
            String ref = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
            ResourceLocation target = ResourceLocation.m_135820_(ref.startsWith("#") ? ref.substring(1) : ref);
            if (target == null) continue;
            if (ref.startsWith("#")) {
                out.addAll(resolve(target, entries, seen));
            } else {
                Item item = Items.byId(target);
                if (item != null) out.add(item);
            }
        }
        return out;
    }

    private static Recipe<?> parse(ResourceLocation id, JsonObject json) {
        String type = json.get("type").getAsString();
        switch (type.startsWith("minecraft:") ? type.substring(10) : type) {
            case "crafting_shaped": {
                JsonArray rows = json.getAsJsonArray("pattern");
                Map<String, Ingredient> key = new LinkedHashMap<>();
                json.getAsJsonObject("key").entrySet().forEach(e -> key.put(e.getKey(), Ingredient.m_43917_(e.getValue())));
                int height = rows.size();
                int width = rows.get(0).getAsString().length();
                NonNullList<Ingredient> ings = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
                for (int y = 0; y < height; y++) {
                    String row = rows.get(y).getAsString();
                    // Unlike the game, there is no 3x3 limit, and key symbols that the pattern
                    // never uses are not rejected.
                    if (row.length() != width) throw new JsonParseException("Pattern is not rectangular");
                    for (int x = 0; x < width; x++) {
                        String c = row.substring(x, x + 1);
                        if (c.equals(" ")) continue;
                        Ingredient ing = key.get(c);
                        if (ing == null) throw new JsonParseException("Key has no entry for pattern symbol '" + c + "'");
                        ings.set(x + y * width, ing);
                    }
                }
                return new ShapedRecipe(id, width, height, ings, result(json.get("result"), 1));
            }
            case "crafting_shapeless": {
                NonNullList<Ingredient> ings = NonNullList.m_122779_();
                for (JsonElement e : json.getAsJsonArray("ingredients")) {
                    Ingredient ing = Ingredient.m_43917_(e);
                    if (!ing.m_43947_()) ings.add(ing);
                }
                if (ings.isEmpty() || ings.size() > 9) throw new JsonParseException("A shapeless recipe takes 1 to 9 ingredients");
                return new ShapelessRecipe(id, result(json.get("result"), 1), ings);
            }
            case "smelting":
                return new SmeltingRecipe(id, Ingredient.m_43917_(json.get("ingredient")), result(json.get("result"), 1));
            case "blasting":
                return new BlastingRecipe(id, Ingredient.m_43917_(json.get("ingredient")), result(json.get("result"), 1));
            case "smoking":
                return new SmokingRecipe(id, Ingredient.m_43917_(json.get("ingredient")), result(json.get("result"), 1));
            case "campfire_cooking":
                return new CampfireCookingRecipe(id, Ingredient.m_43917_(json.get("ingredient")), result(json.get("result"), 1));
            case "stonecutting":
                return new StonecutterRecipe(id, Ingredient.m_43917_(json.get("ingredient")),
                        result(json.get("result"), json.has("count") ? json.get("count").getAsInt() : 1));
            case "smithing_transform":
                return new SmithingTransformRecipe(id, Ingredient.m_43917_(json.get("template")),
                        Ingredient.m_43917_(json.get("base")), Ingredient.m_43917_(json.get("addition")),
                        result(json.get("result"), 1));
            // Types with no case here, such as special crafting, smithing_trim or mod serializer
            // types, give no recipe, though the game loads them.
            default:
                LOG.debug("Skipping recipe {} of unsupported type {}", id, type);
                return null;
        }
    }

    /** A result: an item id string, or {"item": id, "count": n}. */
    private static ItemStack result(JsonElement json, int count) {
        String name = json.isJsonObject() ? json.getAsJsonObject().get("item").getAsString() : json.getAsString();
        if (json.isJsonObject() && json.getAsJsonObject().has("count")) count = json.getAsJsonObject().get("count").getAsInt();
        ResourceLocation rid = ResourceLocation.m_135820_(name);
        Item item = rid == null ? null : Items.byId(rid);
        if (item == null || item == Items.f_41852_) throw new JsonParseException("No item has the id '" + name + "'");
        return new ItemStack(item, count);
    }
}
