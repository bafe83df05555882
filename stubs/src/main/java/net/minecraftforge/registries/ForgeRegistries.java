package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class ForgeRegistries {
    /**
     * Unlike Forge's registries, these start empty; vanilla entries appear only when a
     * ForgeRegistry.vanillaFactory makes them on lookup.
     */
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Keys.BLOCKS);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Keys.ITEMS);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(Keys.BLOCK_ENTITY_TYPES);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(Keys.MENU_TYPES);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = new ForgeRegistry<>(Keys.RECIPE_TYPES);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(Keys.ENCHANTMENTS);
    public static final IForgeRegistry<Potion> POTIONS = new ForgeRegistry<>(Keys.POTIONS);

    private ForgeRegistries() {
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = key("block");
        public static final ResourceKey<Registry<Item>> ITEMS = key("item");
        public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES = key("block_entity_type");
        public static final ResourceKey<Registry<MenuType<?>>> MENU_TYPES = key("menu");
        public static final ResourceKey<Registry<RecipeType<?>>> RECIPE_TYPES = key("recipe_type");
        public static final ResourceKey<Registry<Enchantment>> ENCHANTMENTS = key("enchantment");
        public static final ResourceKey<Registry<Potion>> POTIONS = key("potion");

        private Keys() {
        }

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.m_135788_(ResourceLocation.m_214293_("minecraft", name));
        }
    }

    /** Host: fires RegisterEvent on the mod bus for each registry, in the game's order. */
    public static void fireRegisterEvents(IEventBus modBus) {
        // Forge fires RegisterEvent for every registry; this stub fires it only for these five, so
        // deferred registers for any other registry never have their entries created.
        for (IForgeRegistry<?> r : new IForgeRegistry<?>[] {BLOCKS, ITEMS, BLOCK_ENTITY_TYPES, MENU_TYPES,
                (ForgeRegistry<?>) BuiltInRegistries.f_279662_}) {
            modBus.post(new RegisterEvent(r.getRegistryKey(), (ForgeRegistry<?>) r));
        }
    }
}
