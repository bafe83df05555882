package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(ResourceLocation id, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public boolean m_8004_(int w, int h) {
        return w * h >= ingredients.size();
    }

    /** Each non-empty slot takes a different ingredient, and every ingredient is used. */
    @Override
    public boolean m_5818_(Container grid, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) {
            if (!grid.m_8020_(i).m_41619_()) stacks.add(grid.m_8020_(i));
        }
        // The stub checks the match by backtracking, trying each stack against an unused
        // ingredient. The game uses StackedContents instead, or Forge's RecipeMatcher when any
        // ingredient is not simple.
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[ingredients.size()]);
    }

    private boolean assign(List<ItemStack> stacks, int next, boolean[] used) {
        if (next == stacks.size()) return true;
        for (int i = 0; i < ingredients.size(); i++) {
            if (!used[i] && ingredients.get(i).test(stacks.get(next))) {
                used[i] = true;
                if (assign(stacks, next + 1, used)) return true;
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(Container grid, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
