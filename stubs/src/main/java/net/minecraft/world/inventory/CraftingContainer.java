package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface CraftingContainer extends Container {
}
