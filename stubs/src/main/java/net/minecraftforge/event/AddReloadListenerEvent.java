package net.minecraftforge.event;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class AddReloadListenerEvent extends net.minecraftforge.eventbus.api.Event {
    // Fired when the server's data (recipes, tags) is (re)loaded; the mod adds no listener.
}
