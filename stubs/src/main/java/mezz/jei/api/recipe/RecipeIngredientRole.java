package mezz.jei.api.recipe;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum RecipeIngredientRole {
    INPUT, OUTPUT
}
