package net.minecraftforge.common;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class ForgeHooks {
    /** Burn ticks of the stand-in's fuels, by item id or #tag. */
    private static final Map<String, Integer> FUEL = Map.ofEntries(
            Map.entry("lava_bucket", 20000), Map.entry("coal_block", 16000), Map.entry("dried_kelp_block", 4001),
            Map.entry("blaze_rod", 2400), Map.entry("coal", 1600), Map.entry("charcoal", 1600),
            Map.entry("#logs", 300), Map.entry("#planks", 300), Map.entry("crafting_table", 300),
            Map.entry("chest", 300), Map.entry("#wooden_slabs", 150), Map.entry("stick", 100),
            Map.entry("#saplings", 100), Map.entry("#wool", 100), Map.entry("bowl", 100),
            Map.entry("wooden_pickaxe", 200), Map.entry("wooden_axe", 200), Map.entry("wooden_shovel", 200),
            Map.entry("wooden_hoe", 200), Map.entry("wooden_sword", 200), Map.entry("bamboo", 50));

    private ForgeHooks() {
    }

    /** Ticks the stack burns in a furnace of that recipe type; 0 when it is no fuel. */
    public static int getBurnTime(ItemStack stack, RecipeType<?> type) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // This fixed table ignores the recipe type and burns only minecraft: items; the game asks
        // the item itself, so other mods' fuels count there.
        if (id == null || !id.m_135827_().equals("minecraft")) return 0;
        Integer ticks = FUEL.get(id.m_135815_());
        if (ticks != null) return ticks;
        for (Map.Entry<String, Integer> e : FUEL.entrySet()) {
            if (e.getKey().startsWith("#") && stack.m_204117_(
                    new TagKey<Item>(ResourceLocation.m_214293_("minecraft", e.getKey().substring(1))))) {
                return e.getValue();
            }
        }
        return 0;
    }
}
