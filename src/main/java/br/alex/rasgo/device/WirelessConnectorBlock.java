/*
 * Declares a block that joins the wireless network graph, connects on every face, and creates a
 * WirelessConnectorBlockEntity for each placement. When a player places it, that player becomes
 * the block entity's owner. When it is added to the world, NetworkNode.placed is notified. When it
 * is replaced by a different block, the server drops its position from its RasgoData channel and
 * releases its chunk ticket, and NetworkNode.removed runs on both sides.
 */
package br.alex.rasgo.device;

import br.alex.rasgo.core.ChunkLoading;
import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.net.NetworkGraph;
import br.alex.rasgo.net.NetworkNode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Wireless Connector — a {@link NetworkNode} that connects on every side and belongs to the
 * {@linkplain NetworkGraph wireless graph}. Its block entity remembers the owner; while paired to a channel
 * it keeps its chunk loaded.
 */
public final class WirelessConnectorBlock extends BaseEntityBlock implements NetworkNode {
    /** A small plug: 12 px square, 14 px tall. */
    private static final VoxelShape SHAPE = m_49796_(2.0, 0.0, 2.0, 14.0, 14.0, 14.0);

    public WirelessConnectorBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283772_)
                .m_60913_(2.0f, 6.0f)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
                .m_60953_(s -> 7));
    }

    /** Connects on every side. */
    @Override
    public boolean connects(BlockGetter level, BlockPos pos, BlockState state, Direction side) {
        return true;
    }

    @Override
    public NetworkGraph.Kind graphKind() {
        return NetworkGraph.Kind.WIRELESS;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default, so MODEL is needed for the block to be
        // drawn at all.
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The shape is the same for every state and context.
        return SHAPE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WirelessConnectorBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Only a Player placer sets an owner; any other placer leaves it null, which
        // WirelessConnectorBlockEntity.canConfigure treats as open to anyone.
        if (placer instanceof Player p && level.m_7702_(pos) instanceof WirelessConnectorBlockEntity be) {
            be.setOwner(p.m_20148_());
        }
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        // The base behaviour runs first, then the network is notified of the new node.
        super.m_6807_(state, level, pos, old, moved);
        NetworkNode.placed(level, pos);
    }

    /** When the block is really replaced: leave the channel and release the chunk keep-alive. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // A state change that keeps the same block skips the cleanup, so channel membership and
        // the chunk ticket survive it.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level instanceof ServerLevel server) {
                // Cleanup goes through RasgoData and ChunkLoading by position, so it does not need
                // the block entity.
                RasgoData.get(server.m_7654_()).leave(GlobalPos.m_122643_(level.m_46472_(), pos));
                ChunkLoading.release(server, pos);
            }
            NetworkNode.removed(level, pos);
        }
        // The base call runs last, after the cleanup that uses this position.
        super.m_6810_(state, level, pos, newState, moved);
    }
}
