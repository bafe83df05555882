package mezz.jei.api.recipe.transfer;

import java.util.Optional;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IUniversalRecipeTransferHandler<C extends AbstractContainerMenu> {
    Class<? extends C> getContainerClass();

    Optional<MenuType<C>> getMenuType();

    /** Null means the transfer is possible (doTransfer false) or was done (doTransfer true). */
    IRecipeTransferError transferRecipe(C container, Object recipe, IRecipeSlotsView recipeSlots, Player player,
            boolean maxTransfer, boolean doTransfer);
}
