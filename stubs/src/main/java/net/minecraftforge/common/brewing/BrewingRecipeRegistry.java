package net.minecraftforge.common.brewing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class BrewingRecipeRegistry {
    /** The stand-in's vanilla mixes: "potion+reagent" -> potion, by ids in the minecraft namespace. */
    private static final Map<String, String> MIXES = Map.of(
            "water+nether_wart", "awkward", "water+redstone", "mundane", "water+glowstone_dust", "thick",
            "awkward+sugar", "swiftness", "awkward+magma_cream", "fire_resistance",
            "awkward+golden_carrot", "night_vision", "awkward+glistering_melon_slice", "healing",
            "awkward+blaze_powder", "strength", "swiftness+redstone", "long_swiftness");
    /** Bottle changes: "bottle+reagent" -> bottle, keeping the potion. */
    private static final Map<String, String> BOTTLES = Map.of(
            "potion+gunpowder", "splash_potion", "splash_potion+dragon_breath", "lingering_potion");

    /**
     * The only recipe at first is Vanilla, whose two tables hold just a few of the game's mixes,
     * so a reagent outside them brews nothing here; for example ghast_tear on awkward gives empty,
     * where the game brews regeneration.
     */
    private static final List<IBrewingRecipe> RECIPES = new ArrayList<>(List.of(new Vanilla()));

    static {
        Potions.bootstrap();
        // The reagents this table names exist as items, as any minecraft: id named by data does.
        for (String mix : MIXES.keySet()) Items.byId(ResourceLocation.m_214293_("minecraft", mix.substring(mix.indexOf('+') + 1)));
        for (String mix : BOTTLES.keySet()) Items.byId(ResourceLocation.m_214293_("minecraft", mix.substring(mix.indexOf('+') + 1)));
    }

    private BrewingRecipeRegistry() {
    }

    /** The first recipe's output for one input bottle and the reagent; empty when none applies. */
    public static ItemStack getOutput(ItemStack input, ItemStack ingredient) {
        if (input.m_41619_() || input.m_41613_() != 1 || ingredient.m_41619_()) return ItemStack.f_41583_;
        for (IBrewingRecipe r : RECIPES) {
            ItemStack out = r.getOutput(input, ingredient);
            if (!out.m_41619_()) return out;
        }
        return ItemStack.f_41583_;
    }

    public static boolean isValidIngredient(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (IBrewingRecipe r : RECIPES) if (r.isIngredient(stack)) return true;
        return false;
    }

    public static List<IBrewingRecipe> getRecipes() {
        return Collections.unmodifiableList(RECIPES);
    }

    private static String path(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return id != null && id.m_135827_().equals("minecraft") ? id.m_135815_() : "";
    }

    /** The game's own mixes over potion, splash and lingering bottles. */
    private static final class Vanilla implements IBrewingRecipe {
        @Override
        public boolean isInput(ItemStack stack) {
            Item item = stack.m_41720_();
            return item == Items.f_42589_ || item == Items.f_42736_ || item == Items.f_42739_;
        }

        @Override
        public boolean isIngredient(ItemStack stack) {
            String reagent = "+" + path(stack.m_41720_());
            return MIXES.keySet().stream().anyMatch(k -> k.endsWith(reagent))
                    || BOTTLES.keySet().stream().anyMatch(k -> k.endsWith(reagent));
        }

        @Override
        public ItemStack getOutput(ItemStack input, ItemStack ingredient) {
            if (!isInput(input)) return ItemStack.f_41583_;
            Potion potion = PotionUtils.m_43579_(input);
            ResourceLocation potionId = ForgeRegistries.POTIONS.getKey(potion);
            String reagent = "+" + path(ingredient.m_41720_());
            String bottle = BOTTLES.get(path(input.m_41720_()) + reagent);
            if (bottle != null) {
                return PotionUtils.m_43549_(new ItemStack(Items.byId(ResourceLocation.m_214293_("minecraft", bottle))), potion);
            }
            String mixed = potionId == null ? null : MIXES.get(potionId.m_135815_() + reagent);
            if (mixed == null) return ItemStack.f_41583_;
            return PotionUtils.m_43549_(new ItemStack(input.m_41720_()), Potion.m_43489_("minecraft:" + mixed));
        }
    }
}
