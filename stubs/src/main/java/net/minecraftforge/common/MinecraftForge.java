package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class MinecraftForge {
    /** The game bus: ticks, world, player and server events. */
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}
