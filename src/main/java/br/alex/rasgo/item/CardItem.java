/*
 * Wraps one InfiniteCard as an item. Its tooltip is built from whether the card is a fluid and
 * from its item's name. Using it on a block goes through CoreInstall with the network record's
 * card handler, so the card fills a free card slot of a core and not an upgrade slot.
 */
package br.alex.rasgo.item;

import br.alex.rasgo.core.InfiniteCard;
import br.alex.rasgo.core.NetworkRecord;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Um cartão infinito (item ou fluido), instalado num núcleo com o cartão na mão.
 */
public final class CardItem extends Item {

    private final InfiniteCard card;

    public CardItem(InfiniteCard card) {
        // Every card gets the same properties, with epic rarity whichever card it carries.
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC));
        this.card = card;
    }

    public InfiniteCard card() {
        return card;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        // Both keys receive the card item's description as their argument, so one translation
        // covers every card of that kind.
        String key = card.isFluid() ? "tooltip.rasgo.card_fluid" : "tooltip.rasgo.card_item";
        tip.add(Component.m_237110_(key, card.item().m_41466_()).m_130940_(ChatFormatting.GRAY));
        // Only the LAVA constant adds the extra fuel line, compared by identity.
        if (card == InfiniteCard.LAVA) {
            tip.add(Component.m_237115_("tooltip.rasgo.card_lava_fuel").m_130940_(ChatFormatting.GOLD));
        }
        tip.add(Component.m_237115_("tooltip.rasgo.install_in_core").m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // Passing NetworkRecord::cards picks the handler the card goes into. UpgradeItem passes
        // upgrades here instead.
        return CoreInstall.useOn(ctx, NetworkRecord::cards);
    }
}
