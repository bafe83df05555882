/*
 * Keeps a terminal's settings in a RasgoTerminal compound on the stack: the bound network UUID, a
 * magnet mode ordinal and a pick-block flag, all read and written by the static accessors. Using
 * the item on a CoreBlockEntity binds it after a VIEW check. Using it in the air cycles the magnet
 * while sneaking and otherwise opens the bound network's menu. carried gathers bound terminals
 * from the hands, then Curios slots, then the inventory, so findActive and the magnet code favour
 * hand-held terminals. open resolves the UUID through RasgoData on every call, so a removed
 * network is reported instead of opened.
 */
package br.alex.rasgo.item;

import br.alex.rasgo.compat.CuriosCompat;
import br.alex.rasgo.core.CoreBlockEntity;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.menu.TerminalMenu;
import br.alex.rasgo.net.Packets;
import br.alex.rasgo.text.Notice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** The player's handheld remote: binds to one network and opens the GUI from anywhere. */
public final class WirelessTerminalItem extends Item {
    /**
     * Key of the compound that holds every setting; the readers below treat a missing compound as
     * unbound, magnet OFF and pick-block on.
     */
    private static final String TAG = "RasgoTerminal";

    /**
     * Stored by ordinal and cycled by ordinal plus one, so the declaration order is the cycle
     * order and also decides how saved stacks read back.
     */
    public enum Magnet { OFF, PLAYER, NETWORK }

    public WirelessTerminalItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }

    public static UUID network(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        // Null when there is no settings compound or it has no Network entry; every caller treats
        // null as unbound.
        return tag != null && tag.m_128403_("Network") ? tag.m_128342_("Network") : null;
    }

    public static Magnet magnet(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        int index = tag == null ? 0 : tag.m_128451_("Magnet");
        // floorMod keeps any stored index in range: 4 maps to 1 (PLAYER), -1 maps to 2 (NETWORK),
        // and a missing compound gives 0 (OFF).
        return Magnet.values()[Math.floorMod(index, Magnet.values().length)];
    }

    public static void setMagnet(ItemStack stack, Magnet mode) {
        // Writes the ordinal, which magnet reads back modulo the number of modes.
        stack.m_41698_(TAG).m_128405_("Magnet", mode.ordinal());
    }

    public static boolean pickBlock(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        // Defaults to on: the result is false only when the compound exists, has a Pick entry and
        // that entry is false.
        return tag == null || !tag.m_128441_("Pick") || tag.m_128471_("Pick");
    }

    public static void setPickBlock(ItemStack stack, boolean on) {
        stack.m_41698_(TAG).m_128379_("Pick", on);
    }

    private static boolean bound(ItemStack stack) {
        // Both checks are needed because carried passes in arbitrary stacks; a terminal with no
        // Network entry is skipped by every lookup.
        return stack.m_41720_() instanceof WirelessTerminalItem && network(stack) != null;
    }

    /** Every bound terminal the player holds in a hand, a Curios slot or their inventory. */
    public static List<ItemStack> carried(Player p) {
        List<ItemStack> out = new ArrayList<>();
        for (var stack : List.of(p.m_21205_(), p.m_21206_())) if (bound(stack)) out.add(stack);
        for (var stack : CuriosCompat.stacks(p)) if (bound(stack)) out.add(stack);
        // The contains check stops a stack already taken from a hand or Curios slot from being
        // listed a second time.
        for (var stack : p.m_150109_().f_35974_)
            if (bound(stack) && !out.contains(stack)) out.add(stack);
        return out;
    }

    /** The first carried terminal; remote opening and the magnet use it. */
    public static ItemStack findActive(Player p) {
        var all = carried(p);
        // Returns null rather than an empty stack, so callers must null-check.
        return all.isEmpty() ? null : all.get(0);
    }

    /** The carried terminal bound to {@code network}, for flows that name the network themselves. */
    public static ItemStack find(Player p, UUID network) {
        // network must be non-null; unbound stacks never reach this loop because carried filters
        // them out.
        for (var stack : carried(p)) if (network.equals(network(stack))) return stack;
        return null;
    }

    /** Opens the network of the active terminal, or reports that none is carried. */
    public static void openFromAnywhere(ServerPlayer p) {
        ItemStack stack = findActive(p);
        if (stack == null) { Notice.error(p, "message.rasgo.no_terminal"); return; }
        open(p, stack);
    }

    private static void open(ServerPlayer p, ItemStack stack) {
        // Looked up fresh on each open, so a network removed since binding gives network_gone
        // instead of a stale menu.
        NetworkRecord rec = RasgoData.get(p.f_8924_).network(network(stack));
        if (rec == null) { Notice.error(p, "message.rasgo.network_gone"); return; }
        // On a failed VIEW check the password prompt is sent only when the access rules allow this
        // player to unlock; otherwise it is a plain error, and the menu is never opened.
        if (!rec.access().allows(p.m_20148_(), p.m_20310_(2), Access.Action.VIEW)) {
            if (rec.access().canUnlock(p.m_20148_())) Packets.askPassword(p, rec.id());
            else Notice.error(p, "message.rasgo.no_permission");
            return;
        }
        TerminalMenu.open(p, rec, rec.corePos(), true);
    }

    // ---- Behaviour -------------------------------------------------------------------------------

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // Off the server nothing is changed: SUCCESS over a core block, PASS elsewhere so other
        // handlers still get the click.
        if (!(ctx.m_43723_() instanceof ServerPlayer p)) {
            return ctx.m_43725_().m_7702_(ctx.m_8083_()) instanceof CoreBlockEntity
                    ? InteractionResult.SUCCESS
                    : InteractionResult.PASS;
        }
        if (!(ctx.m_43725_().m_7702_(ctx.m_8083_()) instanceof CoreBlockEntity core)) {
            return InteractionResult.PASS;
        }
        NetworkRecord rec = core.record();
        // A core with no record fails the use instead of passing it on.
        if (rec == null) return InteractionResult.FAIL;
        if (!rec.access().allows(p.m_20148_(), p.m_20310_(2), Access.Action.VIEW)) {
            Notice.error(p, "message.rasgo.no_permission");
            return InteractionResult.FAIL;
        }
        // Binding replaces any earlier network and needs only VIEW access on the target core.
        ctx.m_43722_().m_41698_(TAG).m_128362_("Network", rec.id());
        Notice.ok(p, "message.rasgo.terminal_bound");
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(player instanceof ServerPlayer p)) return InteractionResultHolder.m_19090_(stack);
        if (player.m_6144_()) { // sneak + use cycles the magnet
            // Same cycle as the enum: from NETWORK, (2 + 1) % 3 = 0, giving OFF.
            Magnet next = Magnet.values()[(magnet(stack).ordinal() + 1) % Magnet.values().length];
            setMagnet(stack, next);
            Notice.info(p, "message.rasgo.magnet." + next.name().toLowerCase(Locale.ROOT));
            return InteractionResultHolder.m_19096_(stack);
        }
        // Sneak-cycling above works on an unbound terminal; only opening needs a network.
        if (network(stack) == null) {
            Notice.error(p, "message.rasgo.terminal_unbound");
            return InteractionResultHolder.m_19100_(stack);
        }
        open(p, stack);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        // Four lines: binding state in red or green, magnet mode, pick-block state, then help
        // text.
        tip.add(Component.m_237115_(network(stack) == null ? "tooltip.rasgo.terminal_unbound"
                : "tooltip.rasgo.terminal_bound")
                .m_130940_(network(stack) == null ? ChatFormatting.RED : ChatFormatting.GREEN));
        tip.add(Component.m_237110_("tooltip.rasgo.magnet",
                Component.m_237115_("gui.rasgo.magnet." + magnet(stack).name().toLowerCase(Locale.ROOT)))
                .m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_(pickBlock(stack) ? "tooltip.rasgo.pick_on" : "tooltip.rasgo.pick_off")
                .m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("tooltip.rasgo.terminal_help")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return magnet(stack) != Magnet.OFF; // it pulls, so it glows
    }
}
