package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class SmokingRecipe extends AbstractCookingRecipe {
    public SmokingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(RecipeType.f_44110_, id, ingredient, result);
    }
}
