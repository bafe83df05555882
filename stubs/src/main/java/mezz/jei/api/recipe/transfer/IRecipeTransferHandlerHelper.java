package mezz.jei.api.recipe.transfer;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IRecipeTransferHandlerHelper {
    IRecipeTransferError createInternalError();
}
