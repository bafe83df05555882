package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface Recipe<C extends Container> {
    /** matches */
    boolean m_5818_(C container, Level level);

    /** assemble */
    ItemStack m_5874_(C container, RegistryAccess access);

    /** canCraftInDimensions */
    default boolean m_8004_(int width, int height) {
        // Every size fits here; in the game each recipe defines its own.
        return true;
    }

    /** getResultItem */
    ItemStack m_8043_(RegistryAccess access);

    /** getRemainingItems: what each slot's stack leaves behind (a lava bucket leaves a bucket). */
    default NonNullList<ItemStack> m_7457_(C container) {
        NonNullList<ItemStack> out = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < out.size(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.hasCraftingRemainingItem()) out.set(i, stack.getCraftingRemainingItem());
        }
        return out;
    }

    /** getIngredients */
    default NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122779_();
    }

    /** isSpecial */
    default boolean m_5598_() {
        return false;
    }

    /** getId */
    ResourceLocation m_6423_();

    /** getType */
    RecipeType<?> m_6671_();
}
