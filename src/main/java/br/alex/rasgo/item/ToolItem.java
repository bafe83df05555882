/*
 * A tool that carries at most one wireless channel id, stored as a UUID under Channel inside its
 * own sub-tag. Use on a block dispatches by block entity type: wireless connector, then device,
 * then core, and each branch checks permission before changing anything. Copying from a connector
 * writes the id into the tool, and applying reads it back. Use in the air clears it, and the
 * tooltip and glint read it through the same helper. All changes happen only for a ServerPlayer.
 */
package br.alex.rasgo.item;

import br.alex.rasgo.core.CoreBlockEntity;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.device.DeviceBlock;
import br.alex.rasgo.device.DeviceBlockEntity;
import br.alex.rasgo.device.WirelessConnectorBlockEntity;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.net.Topology;
import br.alex.rasgo.text.Notice;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ferramenta do jogador.
 *
 * <ul>
 *   <li><b>Clique</b> (conector sem fio): aplica ao conector o canal carregado na ferramenta;
 *       <b>shift+clique</b> COPIA o canal do conector para a ferramenta.</li>
 *   <li><b>Clique</b> (dispositivo): gira a face de saída;</li>
 *   <li><b>Clique</b> (Core): vistoria (itens, tipos, nós).</li>
 *   <li><b>Shift+botão direito</b> (ar): apaga o canal da ferramenta.</li>
 * </ul>
 */
public final class ToolItem extends Item {

    /**
     * Removing this whole sub-tag is how the channel is cleared, so Channel must stay inside it.
     */
    private static final String TAG = "RasgoTool";

    public ToolItem() {
        super(new Properties().m_41487_(1));
    }

    /**
     * Returns null when the sub-tag or its Channel UUID is absent. Every caller treats null as an
     * empty tool.
     */
    private static UUID channel(ItemStack s) {
        CompoundTag t = s.m_41737_(TAG);
        return t != null && t.m_128403_("Channel") ? t.m_128342_("Channel") : null;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        BlockEntity be = level.m_7702_(pos);

        // Any other block, with or without a block entity, gets PASS so normal use goes on.
        boolean ours = be instanceof WirelessConnectorBlockEntity || be instanceof DeviceBlockEntity
                || be instanceof CoreBlockEntity;
        if (!ours) {
            return InteractionResult.PASS;
        }

        Player pl = ctx.m_43723_();
        // A null player or a client-side player gets SUCCESS with no effect.
        if (!(pl instanceof ServerPlayer p)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack tool = ctx.m_43722_();

        if (be instanceof WirelessConnectorBlockEntity wap) {
            if (!wap.canConfigure(p)) {
                Notice.error(p, "message.rasgo.no_permission");
                return InteractionResult.FAIL;
            }
            if (pl.m_6144_()) {
                // shift+clique: copia o canal do conector (gerando um, se não tiver) para a ferramenta.
                UUID id = wap.channel() != null ? wap.channel() : wap.join(null);
                // Creates the sub-tag if needed and overwrites any channel the tool already held.
                tool.m_41698_(TAG).m_128362_("Channel", id);
                Notice.ok(p, "message.rasgo.channel_copied");
            } else {
                // clique comum: aplica o canal carregado na ferramenta a este conector (idempotente).
                if (channel(tool) == null) {
                    // Three outcomes: no channel on the tool, the same channel already on the
                    // connector, or a join to the tool's channel.
                    Notice.error(p, "message.rasgo.channel_none");
                } else if (channel(tool).equals(wap.channel())) {
                    Notice.info(p, "message.rasgo.channel_already");
                } else {
                    wap.join(channel(tool));
                    Notice.ok(p, "message.rasgo.channel_linked");
                }
            }
            // Every connector outcome returns CONSUME, including the channel_none error.
            return InteractionResult.CONSUME;
        }
        if (be instanceof DeviceBlockEntity) {
            if (!((DeviceBlockEntity) be).canConfigure(p)) {
                Notice.error(p, "message.rasgo.no_permission");
                return InteractionResult.FAIL;
            }
            BlockState st = level.m_8055_(pos);
            // Omni devices and states whose block is not a DeviceBlock are left unchanged but
            // still consume the click.
            if (st.m_60734_() instanceof DeviceBlock db && !db.omni()) {
                // Steps one place along the Direction enum order and wraps: ordinal 5 gives (5 +
                // 1) % 6 = 0, so six clicks return to the start.
                Direction next = Direction.values()[(st.m_61143_(DeviceBlock.FACING).ordinal() + 1) % 6];
                level.m_7731_(pos, st.m_61124_(DeviceBlock.FACING, next), 3);
            }
            return InteractionResult.CONSUME;
        }

        // vistoria do Core (precisa de VIEW).
        CoreBlockEntity core = (CoreBlockEntity) be;
        // By here be can only be a core, because the connector and device branches both returned.
        NetworkRecord r = core.record();
        // A core without a record is refused the same way as a player lacking VIEW.
        if (r == null || !r.access().allows(p.m_20148_(), p.m_20310_(2), Access.Action.VIEW)) {
            Notice.error(p, "message.rasgo.no_permission");
            return InteractionResult.FAIL;
        }
        // Scans the topology from this core's dimension and position on every click, only to count
        // its nodes.
        int nodes = Topology.scan(p.f_8924_, GlobalPos.m_122643_(level.m_46472_(), pos)).nodes().size();
        // The message gets three arguments in order: total items, item types, node count.
        p.m_213846_(Component.m_237110_("message.rasgo.core_info",
                r.items().total(), r.items().types(), nodes)
                .m_130940_(ChatFormatting.AQUA));
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack s = player.m_21120_(hand);
        // shift+clique-botão-direito no ar: APAGA o canal da ferramenta.
        if (player.m_6144_() && player instanceof ServerPlayer p && channel(s) != null) {
            s.m_41749_(TAG);
            Notice.info(p, "message.rasgo.channel_cleared");
            return InteractionResultHolder.m_19096_(s);
        }
        return InteractionResultHolder.m_19098_(s);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        // The tooltip only says whether a channel is loaded; the id itself is not shown.
        tip.add(Component.m_237115_(channel(stack) == null ? "tooltip.rasgo.tool_empty" : "tooltip.rasgo.tool_channel")
                .m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("tooltip.rasgo.tool_help").m_130940_(ChatFormatting.DARK_GRAY));
    }

    // brilho quando carrega um canal.
    @Override
    public boolean m_5812_(ItemStack stack) {
        // Glints exactly when the tool holds a channel.
        return channel(stack) != null;
    }
}
