package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    RecipeType<SmeltingRecipe> f_44108_ = m_44119_("smelting");
    RecipeType<BlastingRecipe> f_44109_ = m_44119_("blasting");
    RecipeType<SmokingRecipe> f_44110_ = m_44119_("smoking");
    RecipeType<CampfireCookingRecipe> f_44111_ = m_44119_("campfire_cooking");
    RecipeType<StonecutterRecipe> f_44112_ = m_44119_("stonecutting");
    RecipeType<SmithingTransformRecipe> f_44113_ = m_44119_("smithing");

    /** register: a type named by its id, entered in the recipe type registry. */
    static <T extends Recipe<?>> RecipeType<T> m_44119_(String name) {
        RecipeType<T> type = new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
        ForgeRegistries.RECIPE_TYPES.register(ResourceLocation.m_214293_("minecraft", name), type);
        return type;
    }
}
