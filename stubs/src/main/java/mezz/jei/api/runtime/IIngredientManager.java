package mezz.jei.api.runtime;

import java.util.Optional;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IIngredientManager {
    /** Empty when the ingredient is not valid for its type (e.g. an empty stack). */
    <V> Optional<ITypedIngredient<V>> createTypedIngredient(IIngredientType<V> type, V ingredient);
}
