package mezz.jei.api.helpers;

import mezz.jei.api.runtime.IIngredientManager;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IJeiHelpers {
    IIngredientManager getIngredientManager();
}
