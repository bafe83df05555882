/*
 * An item tied to one Upgrade. Its tooltip text key comes from the upgrade's id, and its rarity
 * and glint single out CREATIVE. Using it on a block installs it into the network record's upgrade
 * handler through CoreInstall.
 */
package br.alex.rasgo.item;

import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.Upgrade;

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

/** Item de upgrade de núcleo. */
public final class UpgradeItem extends Item {

    private final Upgrade upgrade;

    public UpgradeItem(Upgrade upgrade) {
        // CREATIVE gets epic rarity; every other upgrade gets uncommon.
        super(new Properties().m_41487_(1)
                .m_41497_(upgrade == Upgrade.CREATIVE ? Rarity.EPIC : Rarity.UNCOMMON));
        this.upgrade = upgrade;
    }

    public Upgrade upgrade() {
        return upgrade;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        // The key is built from the id, so an id of foo reads item.rasgo.foo.desc, and each
        // upgrade needs that entry.
        tip.add(Component.m_237115_("item.rasgo." + upgrade.id() + ".desc").m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("tooltip.rasgo.install_in_core").m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Only CREATIVE glints.
        return upgrade == Upgrade.CREATIVE;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // NetworkRecord::upgrades sends the item to the upgrade slots, where CardItem uses the
        // card slots.
        return CoreInstall.useOn(ctx, NetworkRecord::upgrades);
    }
}
