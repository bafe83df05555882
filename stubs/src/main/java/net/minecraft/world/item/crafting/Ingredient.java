package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());

    /** Each value is an Item or a TagKey of items; the tag is read when asked, so reloads apply. */
    private final List<Object> values;

    private Ingredient(List<Object> values) {
        this.values = values;
    }

    /** fromJson: {"item": id}, {"tag": id}, or an array of those. */
    public static Ingredient m_43917_(JsonElement json) {
        List<Object> values = new ArrayList<>();
        for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("tag")) {
                values.add(new TagKey<Item>(id(o.get("tag").getAsString())));
            } else if (o.has("item")) {
                Item item = Items.byId(id(o.get("item").getAsString()));
                if (item == null || item == Items.f_41852_) throw new JsonParseException("No item has the id '" + o.get("item").getAsString() + "'");
                values.add(item);
            } else {
                throw new JsonParseException("Ingredient without tag or item");
            }
        }
        return values.isEmpty() ? f_43901_ : new Ingredient(values);
    }

    private static ResourceLocation id(String text) {
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null) throw new JsonParseException("Bad id '" + text + "'");
        return id;
    }

    @SuppressWarnings("unchecked")
    private Set<Item> items() {
        Set<Item> out = new LinkedHashSet<>();
        for (Object v : values) {
            if (v instanceof Item item) out.add(item);
            else out.addAll(ItemTags.contents((TagKey<Item>) v));
        }
        return out;
    }

    /** getItems: one stack of each item the ingredient allows. */
    public ItemStack[] m_43908_() {
        return items().stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    /** Item-only match (stack data is ignored); the empty ingredient matches the empty stack. */
    @Override
    @SuppressWarnings("unchecked")
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        if (stack.m_41619_()) return false;
        for (Object v : values) {
            if (v == stack.m_41720_() || v instanceof TagKey<?> tag && stack.m_204117_((TagKey<Item>) tag)) return true;
        }
        return false;
    }

    public boolean m_43947_() {
        return values.isEmpty();
    }

    /** Forge: a plain item/tag ingredient is simple. */
    public boolean isSimple() {
        return true;
    }
}
