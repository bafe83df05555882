package dev.emi.emi.api;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface EmiPlugin {
    void register(EmiRegistry registry);
}
