package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ChunkEvent extends net.minecraftforge.eventbus.api.Event {
    private final Level level;
    private final ChunkAccess chunk;

    public ChunkEvent(Level level, ChunkAccess chunk) {
        this.level = level;
        this.chunk = chunk;
    }

    /**
     * Forge's ChunkEvent gets this from LevelEvent, where it returns a LevelAccessor rather than a
     * Level.
     */
    public Level getLevel() {
        return level;
    }

    public ChunkAccess getChunk() {
        return chunk;
    }

    public static class Load extends ChunkEvent {
        public Load(Level level, ChunkAccess chunk) {
            super(level, chunk);
        }
    }
}
