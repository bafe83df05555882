package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class BuiltInRegistries {
    /** ITEM (the same registry as ForgeRegistries.ITEMS) */
    public static final Registry<Item> f_257033_ = (ForgeRegistry<Item>) ForgeRegistries.ITEMS;
    /** POTION */
    public static final Registry<Potion> f_256980_ = (ForgeRegistry<Potion>) ForgeRegistries.POTIONS;
    /** CREATIVE_MODE_TAB, in registration order */
    public static final Registry<CreativeModeTab> f_279662_ = new ForgeRegistry<>(Registries.f_279569_);

    private BuiltInRegistries() {
    }
}
