package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class BlockStateProperties {
    public static final DirectionProperty f_61372_ = DirectionProperty.m_61546_("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    public static final DirectionProperty f_61374_ = DirectionProperty.m_61546_("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    private BlockStateProperties() {
    }
}
