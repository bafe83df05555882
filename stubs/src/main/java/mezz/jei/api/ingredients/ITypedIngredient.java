package mezz.jei.api.ingredients;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface ITypedIngredient<T> {
    IIngredientType<T> getType();

    T getIngredient();
}
