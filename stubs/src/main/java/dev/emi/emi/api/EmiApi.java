package dev.emi.emi.api;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class EmiApi {
    private static String search = "";

    private EmiApi() {}

    public static String getSearchText() {
        return search;
    }

    public static void setSearchText(String text) {
        search = text == null ? "" : text;
    }
}
