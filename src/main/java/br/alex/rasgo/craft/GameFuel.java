package br.alex.rasgo.craft;

import br.alex.rasgo.config.RasgoConfig;
import br.alex.rasgo.core.InfiniteCard;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.engine.craft.FuelPolicy;
import br.alex.rasgo.item.ItemKey;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.ForgeHooks;

/**
 * The smelting/fuel rules for a network.
 *
 * <p>Burn time comes from Forge ({@link ForgeHooks}). What this class decides on top of that is
 * the <b>order fuels are consumed in</b>, through {@link #rank(ItemKey)}.
 */
public final class GameFuel implements FuelPolicy<ItemKey> {

    /** Whether the network holds the infinite lava card. */
    private final boolean unlimited;
    /**
     * Per-instance cache of burn ticks; a fresh GameFuel is made for each planner, so a config
     * change is seen on the next plan.
     */
    private final Map<ItemKey, Long> burn = new HashMap<>();

    private static final ItemKey COAL = ItemKey.of(Items.f_42413_);
    private static final ItemKey CHARCOAL = ItemKey.of(Items.f_42414_);

    public GameFuel(NetworkRecord record) {
        this(record.has(InfiniteCard.LAVA));
    }

    public GameFuel(boolean unlimited) {
        this.unlimited = unlimited;
    }

    @Override
    public long burnTicks(ItemKey item) {
        return burn.computeIfAbsent(item, key -> {
            int ticks;
            try {
                ticks = ForgeHooks.getBurnTime(key.peek(), RecipeType.f_44108_);
            } catch (RuntimeException e) {
                // Any lookup failure counts as 0 ticks, so a broken item is never picked as fuel.
                ticks = 0; // a fuel whose burn time lookup fails is treated as no fuel
            }
            // 0 ticks is "not a fuel".
            if (ticks <= 0) {
                return 0L;
            }
            // Fuels of the last rank are only used when the config allows any fuel.
            if (rank(key) == 2 && !RasgoConfig.burnAnyFuel()) {
                return 0L;
            }
            return (long) ticks;
        });
    }

    @Override
    public int rank(ItemKey item) {
        // Lower rank is consumed first: 0 for the tag, 1 for the four listed items, 2 for
        // everything else.
        ItemStack stack = item.peek();
        // Items in the tag are spent first.
        if (stack.m_204117_(ItemTags.f_13160_)) {
            return 0;
        }
        // Then these specific items.
        if (stack.m_150930_(Items.f_42200_) || stack.m_150930_(Items.f_42448_)
                || stack.m_150930_(Items.f_42585_) || stack.m_150930_(Items.f_42515_)) {
            return 1;
        }
        // Everything else goes last.
        return 2;
    }

    @Override
    public ItemKey remainder(ItemKey item) {
        ItemStack stack = item.peek();
        // Returns null when nothing is left behind, so callers must handle a null remainder.
        if (!stack.hasCraftingRemainingItem()) {
            return null;
        }
        ItemStack left = stack.getCraftingRemainingItem();
        return left.m_41619_() ? null : ItemKey.of(left);
    }

    @Override
    public boolean unlimited() {
        return unlimited;
    }

    @Override
    public ItemKey preferred(ItemKey target) {
        // Coal, unless coal itself is being made; then charcoal.
        return COAL.equals(target) ? CHARCOAL : COAL;
    }
}
