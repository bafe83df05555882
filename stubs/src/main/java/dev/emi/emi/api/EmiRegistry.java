package dev.emi.emi.api;

import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface EmiRegistry {
    <T extends AbstractContainerMenu> void addRecipeHandler(MenuType<T> type, EmiRecipeHandler<T> handler);

    <T extends Screen> void addStackProvider(Class<T> clazz, EmiStackProvider<T> provider);
}
