package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class ServerLifecycleHooks {
    @Nullable
    private static MinecraftServer current;

    private ServerLifecycleHooks() {
    }

    /** Host: set once the server object exists (before its data loads), null after it stops. */
    public static void setCurrentServer(@Nullable MinecraftServer server) {
        current = server;
    }

    @Nullable
    public static MinecraftServer getCurrentServer() {
        return current;
    }
}
