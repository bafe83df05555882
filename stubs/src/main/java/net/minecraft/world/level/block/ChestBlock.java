package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Stand-in (stubs/) for the game's chest: a 27-slot container whose block entity exposes an item
 * handler; a right-click opens a plain container screen, and breaking it drops what it holds.
 */
public class ChestBlock extends BaseEntityBlock {
    public ChestBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Opens a plain 27-slot menu with no check for a block or cat over the lid and no joining
        // into a double chest, unlike the game's chest, which does both.
        if (player instanceof ServerPlayer p && level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            NetworkHooks.openScreen(p, new SimpleMenuProvider((id, inv, pl) -> ChestMenu.m_39237_(id, inv, chest.container()),
                    Component.m_237115_("container.chest")), buf -> { });
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (!newState.m_60713_(this) && level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < chest.container().m_6643_(); i++) m_49840_(level, pos, chest.container().m_8020_(i));
            chest.container().m_6211_();
        }
        super.m_6810_(state, level, pos, newState, moved);
    }
}
