/*
 * Registers the /rasgo command tree and runs its three actions against the saved network data and
 * the recipe index. networks and recover both read RasgoData for the player's level and keep only
 * records whose access owner matches that player: networks reports them, while recover turns
 * coreless records with content into fresh core items. recipes reads the RecipeIndex for the
 * server and reports per-type counts plus totals. Each handler returns a count as its command
 * result.
 */
package br.alex.rasgo.command;

import br.alex.rasgo.core.ChargedCoreItem;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.craft.RecipeIndex;
import br.alex.rasgo.registry.RasgoItems;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Root of the rasgo command tree.
 *
 * tree shape
 *   /rasgo networks                  -> list the caller's networks
 *   /rasgo recover <player>          -> (op) restore the player's coreless networks
 *                                       that still hold items into new Rasgo Cores
 *   /rasgo recipes                   -> (op) craftability + item index report
 */
public final class RasgoCommands {
    private RasgoCommands() {}

    /**
     * The recover and recipes branches share the same requires predicate with argument 2, so a
     * caller failing it never reaches them; networks has no such gate.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("rasgo")
                        .then(Commands.m_82127_("networks")
                                .executes(RasgoCommands::networks))
                        .then(Commands.m_82127_("recover")
                                .requires(src -> src.m_6761_(2))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(RasgoCommands::recover)))
                        .then(Commands.m_82127_("recipes")
                                .requires(src -> src.m_6761_(2))
                                .executes(RasgoCommands::recipes)));
    }

    /**
     * Lists each saved network owned by the calling player, one chat line per network with its
     * item total, type count and core position, then a summary line; returns how many networks
     * matched.
     */
    private static int networks(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        var saved = RasgoData.get(player.f_8924_);
        int count = 0;
        for (NetworkRecord rec : saved.networks()) {
            if (!player.m_20148_().equals(rec.access().owner())) continue;
            count++;
            // Networks without a core position show "-"; otherwise the position is written as its
            // two parts separated by a space.
            String where = rec.corePos() == null
                    ? "-"
                    : rec.corePos().m_122640_().m_135782_() + " " + rec.corePos().m_122646_().m_123344_();
            ctx.getSource().m_288197_(
                    () -> Component.m_237110_("command.rasgo.network_line",
                            rec.items().total(), rec.items().types(), where),
                    false);
        }
        // The feedback lambda needs an effectively final copy, since count changes inside the
        // loop.
        int total = count;
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("command.rasgo.networks", total),
                false);
        return count;
    }

    private static int recover(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        var saved = RasgoData.get(target.f_8924_);
        int count = 0;
        for (NetworkRecord rec : saved.networks()) {
            // Only networks without a core position that belong to the target and still hold items.
            if (rec.corePos() != null) continue;
            if (!target.m_20148_().equals(rec.access().owner())) continue;
            if (!rec.hasContent()) continue;
            ItemStack rebuilt = new ItemStack(RasgoItems.CORE.get());
            ChargedCoreItem.recover(rebuilt, rec);
            // When the first call reports false, the rebuilt stack is handed to the second call
            // instead, so the core is not silently dropped.
            if (!target.m_150109_().m_36054_(rebuilt)) {
                target.m_36176_(rebuilt, false);
            }
            count++;
        }
        int recovered = count;
        // Unlike the other feedback calls here, the second argument is true.
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("command.rasgo.recovered", recovered,
                        target.m_5446_()),
                true);
        return recovered;
    }

    private static int recipes(CommandContext<CommandSourceStack> ctx) {
        RecipeIndex index = RecipeIndex.get(ctx.getSource().m_81377_());
        // Each stats entry maps a type to a two-element array; the line shows the first element
        // over the sum of both, so a pair {3, 2} prints "type: 3 / 5".
        index.stats().forEach((type, pair) ->
                ctx.getSource().m_288197_(
                        () -> Component.m_237113_(type + ": " + pair[0] + " / " + (pair[0] + pair[1])),
                        false));
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("command.rasgo.recipes",
                        index.book().size(), index.results().size()),
                false);
        // The command result is the size of the book, not the number of types listed above.
        return index.book().size();
    }
}
