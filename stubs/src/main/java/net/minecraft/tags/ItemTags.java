package net.minecraft.tags;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class ItemTags {
    public static final TagKey<Item> f_13160_ = m_203854_("coals");

    /** The item tags loaded by RecipeManager's data load: tag -> its items. */
    private static volatile Map<TagKey<Item>, Set<Item>> bound = Map.of();

    private ItemTags() {
    }

    private static TagKey<Item> m_203854_(String path) {
        return new TagKey<>(ResourceLocation.m_214293_("minecraft", path));
    }

    /** Stand-in: replaces the loaded tags (called by the data load). */
    public static void bind(Map<TagKey<Item>, Set<Item>> tags) {
        // The tags live in this static map here, not on item holders as in the game.
        bound = new LinkedHashMap<>(tags);
    }

    /** Stand-in: the items of a tag (empty when unknown). */
    public static Set<Item> contents(TagKey<Item> tag) {
        return bound.getOrDefault(tag, Set.of());
    }

    /** Stand-in: every loaded tag that holds the item. */
    public static Stream<TagKey<Item>> tagsOf(Item item) {
        return bound.entrySet().stream().filter(e -> e.getValue().contains(item)).map(Map.Entry::getKey);
    }
}
