package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IEventBus {
    /** Listens for the lambda's event type (resolved with typetools). */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** An object: its @SubscribeEvent instance methods; a Class: its static ones. */
    void register(Object target);

    /** Runs the listeners, highest priority first; true when the event ended up canceled. */
    boolean post(Event event);
}
