/*
 * Makes a network node that accepts a link on every side and reports itself to the graph as a
 * CABLE. Placement tells NetworkNode about the new position once the superclass has run. Removal
 * is reported before the superclass runs, and only when the m_60713_ test of the old state against
 * newState's m_60734_ fails.
 */
package br.alex.rasgo.device;

import br.alex.rasgo.net.NetworkGraph;
import br.alex.rasgo.net.NetworkNode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/** The cable: a plain {@link NetworkNode} that connects on every side. */
public final class CableBlock extends Block implements NetworkNode {

    public CableBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283772_)
                .m_60913_(1.0f, 6.0f)
                .m_60918_(SoundType.f_56743_));
    }

    @Override
    public boolean connects(BlockGetter level, BlockPos pos, BlockState state, Direction side) {
        // Side and state are ignored, so a cable never refuses a link from its own end.
        return true;
    }

    @Override
    public NetworkGraph.Kind graphKind() {
        return NetworkGraph.Kind.CABLE;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.m_6807_(state, level, pos, old, moved);
        // NetworkNode.placed runs only after the superclass call has finished.
        NetworkNode.placed(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The graph hears of the removal ahead of the superclass's own handling of the
        // replacement.
        if (!state.m_60713_(newState.m_60734_())) NetworkNode.removed(level, pos);
        super.m_6810_(state, level, pos, newState, moved);
    }
}
