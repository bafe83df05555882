/*
 * ShapedRecipe reads the container as a square of side Grid.side(grid) (see m_5818_). The game's
 * version takes a CraftingContainer and scans that container's own width and height.
 */
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.IShapedRecipe;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ShapedRecipe implements CraftingRecipe, IShapedRecipe<Container> {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    /** Row-major, width x height. */
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override
    public int getRecipeWidth() {
        return width;
    }

    @Override
    public boolean m_8004_(int w, int h) {
        return w >= width && h >= height;
    }

    /** The pattern, or its mirror, at some offset of the square grid; every other slot empty. */
    @Override
    public boolean m_5818_(Container grid, Level level) {
        int side = Grid.side(grid);
        for (int x = 0; x + width <= side; x++) {
            for (int y = 0; y + height <= side; y++) {
                if (matches(grid, side, x, y, false) || matches(grid, side, x, y, true)) return true;
            }
        }
        return false;
    }

    private boolean matches(Container grid, int side, int x0, int y0, boolean mirror) {
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                int px = x - x0, py = y - y0;
                Ingredient ing = Ingredient.f_43901_;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    ing = ingredients.get((mirror ? width - 1 - px : px) + py * width);
                }
                if (!ing.test(grid.m_8020_(x + y * side))) return false;
            }
        }
        return true;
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
