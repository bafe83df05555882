package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class BlockBehaviour {
    private static final VoxelShape FULL = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));

    /**
     * The properties are ignored, and each Properties setter below returns itself unchanged, while
     * the game's block keeps strength, sound, colour, light and push reaction from them.
     */
    protected BlockBehaviour(Properties properties) {}

    /** Runs on the server after this block's state is set in the world. */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
    }

    /** Runs on the server after the state at pos was replaced; the new state is already set. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return FULL; }

    public static class Properties {
        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor color) { return this; }
        public Properties m_60913_(float destroy, float resistance) { return this; }
        public Properties m_60918_(SoundType sound) { return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { return this; }
        public Properties m_278166_(PushReaction reaction) { return this; }
        public Properties m_60955_() { return this; }
        public Properties m_60999_() { return this; }
    }
}
