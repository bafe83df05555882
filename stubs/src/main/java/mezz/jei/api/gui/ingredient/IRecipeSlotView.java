package mezz.jei.api.gui.ingredient;

import java.util.Optional;
import mezz.jei.api.ingredients.IIngredientType;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IRecipeSlotView {
    <T> Optional<T> getDisplayedIngredient(IIngredientType<T> type);
}
