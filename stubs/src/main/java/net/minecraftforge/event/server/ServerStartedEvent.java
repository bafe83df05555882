package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ServerStartedEvent extends net.minecraftforge.eventbus.api.Event {
    private final MinecraftServer server;

    public ServerStartedEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
