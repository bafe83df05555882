package mezz.jei.api.runtime;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IIngredientFilter {
    String getFilterText();

    void setFilterText(String text);
}
