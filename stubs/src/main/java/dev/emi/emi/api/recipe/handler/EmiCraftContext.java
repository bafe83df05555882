package dev.emi.emi.api.recipe.handler;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class EmiCraftContext<T extends AbstractContainerMenu> {
    private final AbstractContainerScreen<T> screen;

    public EmiCraftContext(AbstractContainerScreen<T> screen) {
        this.screen = screen;
    }

    public AbstractContainerScreen<T> getScreen() {
        return screen;
    }
}
