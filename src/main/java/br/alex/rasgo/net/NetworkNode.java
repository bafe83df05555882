package br.alex.rasgo.net;

import br.alex.rasgo.core.RasgoData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Implemented by every networkable block. Each block knows best whether it connects on a side. */
public interface NetworkNode {
    /** True when this block connects to its neighbour on the given side. */
    boolean connects(BlockGetter level, BlockPos pos, BlockState state, Direction side);

    /** Kind of node in the graph index. */
    NetworkGraph.Kind graphKind();

    /** Tells the graph about a placed node and its immediate neighbourhood. */
    static void placed(Level level, BlockPos pos) {
        // Client levels are ignored; only the server keeps the graph.
        if (level instanceof ServerLevel server) RasgoData.get(server.m_7654_()).graph().refresh(server, pos);
    }

    /** Drops a removed node from the graph. */
    static void removed(Level level, BlockPos pos) {
        // Only the removed entry and its neighbours' back-links are dropped; no neighbour is
        // re-read.
        if (level instanceof ServerLevel server) RasgoData.get(server.m_7654_()).graph().remove(server.m_46472_(), pos);
    }
}
