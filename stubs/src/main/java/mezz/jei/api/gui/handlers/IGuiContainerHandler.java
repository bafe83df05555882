package mezz.jei.api.gui.handlers;

import java.util.Optional;
import mezz.jei.api.runtime.IClickableIngredient;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IGuiContainerHandler<T extends AbstractContainerScreen<?>> {
    default Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(T screen, double mouseX, double mouseY) {
        return Optional.empty();
    }
}
