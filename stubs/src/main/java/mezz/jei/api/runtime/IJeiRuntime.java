package mezz.jei.api.runtime;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IJeiRuntime {
    IIngredientFilter getIngredientFilter();
}
