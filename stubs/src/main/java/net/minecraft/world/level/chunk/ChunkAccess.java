package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ChunkAccess implements BlockGetter {
    private final Level level;
    private final ChunkPos pos;

    public ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos m_7697_() { return pos; }

    /**
     * Reads pass to the level, while the game's chunk reads its own sections.
     */
    @Override
    public BlockState m_8055_(BlockPos at) { return level.m_8055_(at); }

    @Override
    public BlockEntity m_7702_(BlockPos at) { return level.m_7702_(at); }
}
