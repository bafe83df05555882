package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface CraftingRecipe extends Recipe<Container> {
    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.f_44107_;
    }
}
