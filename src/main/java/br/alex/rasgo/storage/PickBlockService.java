/*
 * Handles pick-block for players outside creative who have an active wireless terminal with
 * pick-block enabled. It checks range, that the block's chunk is loaded, and withdraw permission.
 * It then gets the block's clone stack and works out how much the main hand can still hold. That
 * much is pulled from the network into the hand, and the network record is marked changed.
 */
package br.alex.rasgo.storage;

import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.engine.storage.NetworkStorage;
import br.alex.rasgo.item.ItemKey;
import br.alex.rasgo.item.WirelessTerminalItem;
import br.alex.rasgo.text.Notice;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Pick-block outside creative with the wireless terminal: matching stock is
 * pulled from the network into the main hand, topping up whatever is already
 * there.
 */
public final class PickBlockService {

    private PickBlockService() {
    }

    public static void pick(ServerPlayer player, BlockPos pos) {
        if (player.m_7500_()) return;
        // The distance is squared, so the limit of 100 means ten blocks.
        if (player.m_20238_(pos.m_252807_()) > 100.0) return;
        if (!player.m_9236_().m_46749_(pos)) return;

        ItemStack terminal = WirelessTerminalItem.findActive(player);
        if (terminal == null || !WirelessTerminalItem.pickBlock(terminal)) return;

        NetworkRecord record = RasgoData.get(player.f_8924_).network(WirelessTerminalItem.network(terminal));
        // The permission check is given the player's UUID and whether they have permission level
        // 2.
        if (record == null || !record.access().allows(player.m_20148_(), player.m_20310_(2),
                Access.Action.WITHDRAW)) return;

        BlockState state = player.m_9236_().m_8055_(pos);
        if (state.m_60795_()) return;
        ItemStack cloned = state.getCloneItemStack(new BlockHitResult(
                Vec3.m_82512_(pos), Direction.UP, pos, false), player.m_9236_(), pos, player);
        if (cloned.m_41619_()) return;
        ItemKey key = ItemKey.of(cloned);

        ItemStack hand = player.m_21205_();
        int room;
        if (hand.m_41619_()) {
            room = key.maxStackSize();
        } else if (ItemStack.m_150942_(hand, cloned)) {
            // The hand tops up to its own maximum; 40 of a 64-stack leaves room for 24.
            room = hand.m_41741_() - hand.m_41613_();
        } else {
            // A different item in the hand stops the pick rather than replacing it.
            return;
        }
        if (room <= 0) return;

        NetworkStorage<ItemKey> net = StorageView.of(player.f_8924_, record);
        // The extraction is real, not simulated, and returns at most the room, possibly less.
        long granted = net.extract(key, room, false);
        if (granted <= 0) {
            Notice.error(player, "message.rasgo.pick_none", cloned.m_41786_());
            return;
        }
        record.changed();

        if (hand.m_41619_()) {
            player.m_21008_(InteractionHand.MAIN_HAND, key.toStack((int) granted));
        } else {
            // An existing stack is grown in place, so its own data is kept.
            hand.m_41769_((int) granted);
        }
        // Send the changed hand slot to the client.
        player.f_36095_.m_38946_();
    }
}
