/*
 * Defines the core block, a horizontally facing block with a block entity that joins the network
 * graph on every side. On placement, the block entity is linked to a network, reusing the one the
 * stack carries unless another placed core already claims it. On removal, the block entity is
 * packed up before the graph is told and before super runs. Right-click checks the network's
 * access rules, then opens the management panel, asks for a password or opens the terminal.
 */
package br.alex.rasgo.core;

import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.item.WirelessTerminalItem;
import br.alex.rasgo.menu.ManagementMenu;
import br.alex.rasgo.menu.TerminalMenu;
import br.alex.rasgo.net.NetworkGraph;
import br.alex.rasgo.net.NetworkNode;
import br.alex.rasgo.net.Packets;
import br.alex.rasgo.text.Notice;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Rasgo Core, the heart of a network.
 * Right-click opens the terminal; shift-right-click with an empty hand opens the
 * management panel.
 */
public final class CoreBlock extends BaseEntityBlock implements NetworkNode {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public CoreBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283818_)
                .m_60913_(4.0F, 1200.0F)
                .m_60918_(SoundType.f_56725_)
                .m_60953_(state -> 6)
                .m_278166_(PushReaction.BLOCK));
        // Sets the default state to face north, so a state built without a placement context still
        // has a FACING value.
        m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CoreBlockEntity(pos, state);
    }

    @Override
    public boolean connects(BlockGetter level, BlockPos pos, BlockState state, Direction side) {
        // Returning true on every side lets cables and devices attach to the core from any
        // direction.
        return true;
    }

    @Override
    public NetworkGraph.Kind graphKind() {
        return NetworkGraph.Kind.CORE;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.m_6807_(state, level, pos, old, moved);
        // Tells the network graph about the new node after super has handled the placement.
        NetworkNode.placed(level, pos);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Network setup runs only on the server and only when the block entity already exists at
        // this position.
        if (!(level instanceof ServerLevel server)) return;
        if (!(level.m_7702_(pos) instanceof CoreBlockEntity core)) return;

        RasgoData data = RasgoData.get(server.m_7654_());
        // A blank core carries no id, so carried is null and the lookup is expected to find no
        // record, which leads to a fresh network below.
        UUID carried = ChargedCoreItem.network(stack);
        NetworkRecord record = data.network(carried);

        // A non-null corePos means the carried network is still bound to a placed block. For
        // example, with two stacks of the same id, the second placement gets a new network instead
        // of sharing storage.
        if (record != null && record.corePos() != null) {
            // The carried network already has a placed core: this copy gets a fresh network.
            if (placer instanceof ServerPlayer sp) {
                Notice.error(sp, "message.rasgo.core_copy", record.corePos().m_122646_().m_123344_());
            }
            record = null;
        }

        if (record == null) {
            // The new network's owner is the placing player's UUID, or null when the placer is not
            // a player.
            record = data.create(placer instanceof Player p ? p.m_20148_() : null);
        }

        // The record's position is set before attach, because attach refreshes the chunk ticket
        // from this record's setting. attach also deletes any earlier network of this entity that
        // holds no content.
        record.setCorePos(GlobalPos.m_122643_(level.m_46472_(), pos));
        core.attach(record.id());
    }

    /**
     * Remembers a creative break, so that a core without content drops nothing.
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Runs before the block is removed, so the flag is set by the time packUp decides whether
        // to drop the core.
        if (player.m_7500_() && level.m_7702_(pos) instanceof CoreBlockEntity core) {
            core.markCreativeBreak();
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Skipped when only the state changes, such as a new FACING value. In that case the block
        // is the same, and the network and drop must stay.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level instanceof ServerLevel server) {
                if (level.m_7702_(pos) instanceof CoreBlockEntity core) {
                    // Releases the chunk ticket, detaches the record and drops the core.
                    core.packUp(server, pos);
                } else {
                    // Without a block entity, only detach the network from this position.
                    NetworkRecord r = RasgoData.get(server.m_7654_())
                            .networkAt(GlobalPos.m_122643_(level.m_46472_(), pos));
                    if (r != null) r.setCorePos(null);
                }
            }
            // The graph is updated on both sides, after the core has been packed up.
            NetworkNode.removed(level, pos);
        }
        // super runs last because packUp and the else branch both need the block entity, which is
        // gone once the block's removal is complete.
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // On the client the click is reported as handled, and all real checks happen on the
        // server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer p)) return InteractionResult.PASS;
        if (!(level.m_7702_(pos) instanceof CoreBlockEntity core)) return InteractionResult.PASS;

        NetworkRecord record = core.record();
        // record() returns null only off the server, and it creates a network when the stored id
        // finds none.
        if (record == null) return InteractionResult.PASS;

        // op is passed to every access check below, which can grant actions to players at
        // permission level 2.
        boolean op = p.m_20310_(2);

        // Sneaking with an empty hand opens management, which needs the MANAGE_UPGRADES right.
        // Without that right the click is consumed, and the terminal does not open either.
        if (player.m_6144_() && player.m_21120_(hand).m_41619_()) {
            if (!record.access().allows(p.m_20148_(), op, Access.Action.MANAGE_UPGRADES)) {
                Notice.error(p, "message.rasgo.no_permission");
                return InteractionResult.CONSUME;
            }
            ManagementMenu.open(p, record, pos);
            return InteractionResult.CONSUME;
        }

        // PASS lets the wireless terminal item handle a click on the core.
        if (player.m_21120_(hand).m_41720_() instanceof WirelessTerminalItem) {
            return InteractionResult.PASS; // left to the terminal item
        }

        // A player without VIEW rights never reaches the terminal. Players who may unlock get a
        // password prompt, and everyone else gets an error.
        if (!record.access().allows(p.m_20148_(), op, Access.Action.VIEW)) {
            // Players who may unlock the network are asked for the password.
            if (record.access().canUnlock(p.m_20148_())) {
                Packets.askPassword(p, record.id());
            } else {
                Notice.error(p, "message.rasgo.no_permission");
            }
            return InteractionResult.CONSUME;
        }

        TerminalMenu.open(p, record, GlobalPos.m_122643_(level.m_46472_(), pos), false);
        return InteractionResult.CONSUME;
    }
}
