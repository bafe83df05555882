/*
 * Wraps an item handler as an engine inventory of item keys, reading its slots live on every call
 * with nothing cached. Each operation first checks the filter predicate, so a rejected key counts
 * as zero and is neither given nor taken. Counting sums stack sizes across slots, extraction walks
 * slots in order, and insertion splits the amount into chunks of at most one stack each.
 */
package br.alex.rasgo.storage;

import br.alex.rasgo.engine.storage.MutableInventory;
import br.alex.rasgo.item.ItemKey;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * One item handler scanned as an engine
 * {@link br.alex.rasgo.engine.storage.MutableInventory}.
 */
public final class HandlerInventory implements MutableInventory<ItemKey> {

    private final IItemHandler handler;
    /** What this inventory shows, gives and takes (a connector's filter). */
    private final Predicate<ItemKey> passes;

    public HandlerInventory(IItemHandler handler) {
        // With no filter given, every key is accepted.
        this(handler, key -> true);
    }

    public HandlerInventory(IItemHandler handler, Predicate<ItemKey> passes) {
        this.handler = handler;
        this.passes = passes;
    }

    /** Whether {@code stack} can satisfy {@code key}. */
    static boolean matches(ItemStack stack, ItemKey key) {
        // A stack must be non-empty, be the key's item, have the same tag data as the key's sample
        // stack and have compatible capabilities, so stacks that differ only in data are not
        // merged.
        return !stack.m_41619_()
                && stack.m_41720_() == key.item()
                && ItemStack.m_150942_(stack, key.peek())
                && stack.areCapsCompatible(key.peek());
    }

    @Override
    public long count(ItemKey key) {
        long total = 0;
        if (!passes.test(key)) return 0;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (matches(stack, key)) total += stack.m_41613_();
        }
        return total;
    }

    @Override
    public Collection<ItemKey> keys() {
        Set<ItemKey> keys = new LinkedHashSet<>();
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (!stack.m_41619_()) keys.add(ItemKey.of(stack));
        }
        // The filter is applied after collecting, and the set keeps the order of the first slot
        // each key was seen in.
        keys.removeIf(passes.negate());
        return keys;
    }

    /** Every key present, with its count summed over all slots. */
    public Map<ItemKey, Long> counts() {
        Map<ItemKey, Long> out = new LinkedHashMap<>();
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            // Counts merge per key; for example, slots holding 64 and 10 of the same key give 74.
            if (!stack.m_41619_()) out.merge(ItemKey.of(stack), (long) stack.m_41613_(), Long::sum);
        }
        out.keySet().removeIf(passes.negate());
        return out;
    }

    @Override
    public long extract(ItemKey key, long amount, boolean simulate) {
        if (!passes.test(key)) return 0;
        long left = amount;
        for (int slot = 0; slot < handler.getSlots() && left > 0; slot++) {
            ItemStack in = handler.getStackInSlot(slot);
            if (!matches(in, key)) continue;
            // The request is capped at the int range, and the handler gives no more than the slot
            // holds.
            ItemStack got = handler.extractItem(slot, (int) Math.min(left, Integer.MAX_VALUE), simulate);
            // Only what actually matches the key counts as extracted.
            if (matches(got, key)) left -= got.m_41613_();
        }
        // This returns the amount actually moved; asking 100 from matching slots of 64 and 20
        // returns 84.
        return amount - left;
    }

    @Override
    public long insert(ItemKey key, long amount, boolean simulate) {
        if (!passes.test(key)) return 0;
        long left = amount;
        // One handler call carries at most a stack, so split the amount.
        int cap = Math.max(1, key.maxStackSize());
        // A simulated insert leaves the handler unchanged, so each slot's free space is asked once.
        for (int slot = 0; simulate && slot < handler.getSlots() && left > 0; slot++)
            left -= Math.min(left, cap) - handler.insertItem(slot, key.toStack((int) Math.min(left, cap)), true).m_41613_();
        // A real insert retries until the amount is placed, using a helper that tops up existing
        // stacks before empty slots.
        while (!simulate && left > 0) {
            int ask = (int) Math.min(left, cap);
            ItemStack leftover = ItemHandlerHelper.insertItemStacked(handler, key.toStack(ask), simulate);
            int stacked = ask - leftover.m_41613_();
            // When nothing fits, the loop stops instead of spinning forever.
            if (stacked <= 0) break;
            left -= stacked;
        }
        return amount - left;
    }
}
