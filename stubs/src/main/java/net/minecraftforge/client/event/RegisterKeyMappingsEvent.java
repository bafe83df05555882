package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class RegisterKeyMappingsEvent extends Event {
    /** Adds the mapping to the game's key list, where key presses reach it. */
    public void register(KeyMapping key) {
        if (!KeyMapping.REGISTERED.contains(key)) KeyMapping.REGISTERED.add(key);
    }
}
