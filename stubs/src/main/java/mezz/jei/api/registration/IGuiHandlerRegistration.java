package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IJeiHelpers;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IGuiHandlerRegistration {
    IJeiHelpers getJeiHelpers();

    <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> handler);
}
