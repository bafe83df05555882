package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    /** A width x height crafting grid owned by menu (which the stand-in does not notify). */
    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        // The game also keeps the width and height.
        super(width * height);
    }
}
