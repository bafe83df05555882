/*
 * Defines the block used for importer, exporter and storage connector devices. Each block carries
 * a DeviceKind and an omni flag that are fixed when it is built. The FACING property picks the one
 * worked side. targets returns that side, or all six for an omni device, and connects refuses it
 * so that network links form only through the other sides. Each block creates a DeviceBlockEntity.
 * That entity records a placing Player as owner and gets a ticker only when the kind needs
 * logistics. Using the block opens the entity's menu unless a ToolItem is held. Placement and
 * removal reach NetworkNode in the same order the cable uses.
 */
package br.alex.rasgo.device;

import br.alex.rasgo.item.ToolItem;
import br.alex.rasgo.net.NetworkGraph;
import br.alex.rasgo.net.NetworkNode;
import br.alex.rasgo.registry.RasgoBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Importer, exporter or storage connector. A plain device works on the side it faces and joins
 * the network on the other five; an interface variant works on all six and is never rotated.
 */
public final class DeviceBlock extends BaseEntityBlock implements NetworkNode {

    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    /**
     * An immutable list of all six directions, built once and returned as it is by targets for
     * every omni device.
     */
    private static final List<Direction> ALL = List.of(Direction.values());

    private final DeviceKind kind;
    /**
     * When true, the device works and connects on all six sides, and FACING is ignored by both
     * targets and connects.
     */
    private final boolean omni;

    public DeviceBlock(DeviceKind kind, boolean omni) {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283772_)
                .m_60913_(2.0f, 6.0f)
                .m_60918_(SoundType.f_56743_));
        this.kind = kind;
        this.omni = omni;
        // Gives FACING a starting value of NORTH in the state registered by this block.
        m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    public DeviceKind kind() {
        return kind;
    }

    public boolean omni() {
        return omni;
    }

    /** The sides this device works on. */
    public List<Direction> targets(BlockState state) {
        // Example: a plain device with FACING EAST gives [EAST], while an omni device gives all
        // six whatever FACING holds.
        return omni ? ALL : List.of(state.m_61143_(FACING));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is the only property this block adds to its state definition.
        builder.m_61104_(FACING);
    }

    /** Faces the block it was placed against. */
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_().m_61124_(FACING, ctx.m_43719_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Example: a plain device facing NORTH answers false for NORTH and true for the other five
     * sides, and an omni device answers true for all six.
     */
    @Override
    public boolean connects(BlockGetter level, BlockPos pos, BlockState state, Direction side) {
        // The worked side is left to the inventory there.
        return omni || side != state.m_61143_(FACING);
    }

    @Override
    public NetworkGraph.Kind graphKind() {
        return NetworkGraph.Kind.DEVICE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DeviceBlockEntity(pos, state);
    }

    /** Only importers and exporters pulse; a connector has nothing to tick. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A null result means no ticker at all; the f_46443_ check keeps the ticker to levels
        // where that flag is false.
        if (level.f_46443_ || !kind.needsLogistics()) return null;
        // The ticker hands each tick to the device's serverTick, with the registered DEVICE type
        // passed beside the requested type.
        return m_152132_(type, RasgoBlockEntities.DEVICE.get(), (l, pos, s, device) -> device.serverTick());
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // An owner is recorded only when the placer is a Player and the entity at pos is a
        // DeviceBlockEntity; otherwise nothing is recorded.
        if (placer instanceof Player p && level.m_7702_(pos) instanceof DeviceBlockEntity device) {
            device.setOwner(p.m_20148_());
        }
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.m_6807_(state, level, pos, old, moved);
        // Same order as the cable: the super call first, then the graph.
        NetworkNode.placed(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Same check and order as the cable, so the graph is told before the superclass runs.
        if (!state.m_60713_(newState.m_60734_())) NetworkNode.removed(level, pos);
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The tool's own use rotates the device.
        if (player.m_21120_(hand).m_41720_() instanceof ToolItem) return InteractionResult.PASS;
        // When f_46443_ is set, SUCCESS is returned and nothing is opened; the menu opens only in
        // the ServerPlayer branch below.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer p && level.m_7702_(pos) instanceof DeviceBlockEntity device) {
            device.openMenu(p);
        }
        // CONSUME is returned even when the player or entity check fails and no menu opens.
        return InteractionResult.CONSUME;
    }
}
