package net.minecraftforge.common.crafting;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IShapedRecipe<T extends net.minecraft.world.Container> extends net.minecraft.world.item.crafting.Recipe<T> {
    int getRecipeWidth();
}
