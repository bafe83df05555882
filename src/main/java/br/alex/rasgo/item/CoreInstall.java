package br.alex.rasgo.item;

import br.alex.rasgo.core.CoreBlockEntity;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.text.Notice;

import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Instalação de peças (cartão/upgrade) num núcleo com a peça na mão: exige MANAGE_UPGRADES (ou op), e
 * entra num slot livre do handler escolhido (cartões ou upgrades). Uma cópia fica no núcleo e, fora do
 * criativo, consome-se UMA da mão.
 */
final class CoreInstall {

    private CoreInstall() {
    }

    static InteractionResult useOn(UseOnContext ctx, Function<NetworkRecord, ItemStackHandler> slots) {
        // Any block that is not a core passes, leaving the click to normal block or item
        // behaviour.
        if (!(ctx.m_43725_().m_7702_(ctx.m_8083_()) instanceof CoreBlockEntity core)) {
            return InteractionResult.PASS;
        }
        // The client answers SUCCESS straight away; permission checks, installation and messages
        // happen only on the server.
        if (ctx.m_43725_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        Player player = ctx.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }
        NetworkRecord record = core.record();
        if (record == null) {
            return InteractionResult.PASS;
        }
        // Permission level 2 counts as op and is passed to allows alongside the player's UUID.
        boolean op = player.m_20310_(2);
        if (!record.access().allows(player.m_20148_(), op, Access.Action.MANAGE_UPGRADES)) {
            if (player instanceof ServerPlayer p) {
                Notice.error(p, "message.rasgo.no_permission");
            }
            // A refused use still returns CONSUME, so the click ends here and does not fall
            // through to other handling.
            return InteractionResult.CONSUME;
        }
        ItemStack held = ctx.m_43722_();
        // The name is read before install, because consuming the last item can leave the held
        // stack empty.
        Component name = held.m_41786_();
        // Creative players keep the held item; everyone else gives up one.
        if (!install(slots.apply(record), held, !player.m_150110_().f_35937_)) {
            if (player instanceof ServerPlayer p) {
                Notice.error(p, "message.rasgo.install_failed");
            }
            return InteractionResult.CONSUME;
        }
        if (player instanceof ServerPlayer p) {
            Notice.info(p, "message.rasgo.installed", name);
        }
        return InteractionResult.CONSUME;
    }

    /** Insere uma cópia em slot livre; fora do criativo, consome uma da mão. */
    static boolean install(ItemStackHandler handler, ItemStack held, boolean consume) {
        // Only a single-item copy is offered, so a slot needs room for one, whatever the size of
        // the held stack.
        ItemStack one = held.m_255036_(1);
        for (int i = 0; i < handler.getSlots(); i++) {
            // Simulating first means the real insert and the decrement happen only once a slot
            // takes the whole copy, so nothing is lost or duplicated.
            if (handler.insertItem(i, one, true).m_41619_()) {
                handler.insertItem(i, one, false);
                if (consume) {
                    held.m_41774_(1);
                }
                return true;
            }
        }
        // False when every slot refuses; the held stack is then left unchanged.
        return false;
    }
}
