package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ClientLevel extends Level {
    /** The client's copy of a dimension; the host syncs block changes into it from the server. */
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }
}
