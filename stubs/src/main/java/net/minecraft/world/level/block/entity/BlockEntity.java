package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    protected boolean f_58859_;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() { return type; }
    public Level m_58904_() { return f_58857_; }
    public void m_142339_(Level level) { this.f_58857_ = level; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public void m_155250_(BlockState state) { this.blockState = state; }

    /** Marks the level's copy as needing a save. */
    public void m_6596_() { if (f_58857_ != null) f_58857_.m_151543_(f_58858_); }
    public boolean m_58901_() { return f_58859_; }

    /** Removal also ends the capabilities handed out (Forge). */
    public void m_7651_() {
        f_58859_ = true;
        invalidateCaps();
    }

    public void m_6339_() { f_58859_ = false; }

    /** Forge: once the block entity is in a loaded level. */
    public void onLoad() {
    }

    public void invalidateCaps() {
    }

    /**
     * Always empty in this stub; Forge also returns capabilities attached through its attach
     * event.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) { return LazyOptional.empty(); }

    protected void m_183515_(CompoundTag tag) {
    }

    public void m_142466_(CompoundTag tag) {
    }

    /** The block entity's own data (no id or position). */
    public CompoundTag m_187480_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }
}
