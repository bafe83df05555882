package br.alex.rasgo.core;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * A Rasgo Core, optionally carrying a network id in its NBT. The items themselves live
 * in the server-side {@code RasgoData} under that id; the stack only keeps the id and a
 * summary for the tooltip.
 *
 * <p>The item cannot be hurt and a charged one never despawns.
 */
public final class ChargedCoreItem extends BlockItem {

    private static final String TAG = "RasgoNetwork";

    public ChargedCoreItem(Block block) {
        // Blank cores stack to 64; getMaxStackSize narrows that to 1 once a network id is stored.
        super(block, new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE).m_41486_());
    }

    /** The network this stack carries, or null for a blank core. */
    public static UUID network(ItemStack stack) {
        // Reads the tag without creating it, so asking a blank stack leaves its NBT untouched.
        CompoundTag tag = stack.m_41737_(TAG);
        return tag != null && tag.m_128403_("Id") ? tag.m_128342_("Id") : null;
    }

    public static void recover(ItemStack stack, NetworkRecord record) {
        store(stack, record);
    }

    static void store(ItemStack stack, NetworkRecord record) {
        // Creates the tag when it is missing. Total and Types are a snapshot for the tooltip only
        // and go stale if the network changes later.
        CompoundTag tag = stack.m_41698_(TAG);
        tag.m_128362_("Id", record.id());
        tag.m_128356_("Total", record.items().total());
        tag.m_128405_("Types", record.items().types());
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // A charged core carries a unique network, so two of them must never merge into one stack.
        return network(stack) == null ? 64 : 1;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Gives charged cores the foil glint.
        return network(stack) != null;
    }

    @Override
    public boolean m_41386_(DamageSource source) {
        return false;
    }

    @Override
    public int getEntityLifespan(ItemStack stack, Level level) {
        // Integer.MAX_VALUE keeps a dropped charged core from despawning, so its network is not
        // orphaned.
        return network(stack) == null ? super.getEntityLifespan(stack, level) : Integer.MAX_VALUE;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        // A missing tag means a blank core; the charged lines read only the stored summary.
        CompoundTag tag = stack.m_41737_(TAG);
        if (tag == null) {
            tip.add(Component.m_237115_("tooltip.rasgo.core").m_130940_(ChatFormatting.GRAY));
            return;
        }
        tip.add(Component.m_237115_("tooltip.rasgo.charged_core").m_130940_(ChatFormatting.GOLD));
        tip.add(Component.m_237110_("tooltip.rasgo.charged_core_content",
                        tag.m_128454_("Total"), tag.m_128451_("Types"))
                .m_130940_(ChatFormatting.GRAY));
    }
}
