package br.alex.rasgo.core;

import br.alex.rasgo.item.ItemKey;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/**
 * The network's items as a Forge item handler: one slot per item type, plus one extra
 * slot for inserts.
 */
final class CoreItemHandler implements IItemHandler {

    private final CoreBlockEntity core;

    /** Keys in slot order, rebuilt only when the set of types changes. */
    private List<ItemKey> keys = List.of();
    /**
     * MIN_VALUE stands for "never built", so the first call always builds the keys.
     */
    private long shape = Long.MIN_VALUE;

    CoreItemHandler(CoreBlockEntity core) {
        this.core = core;
    }

    /**
     * While it returns null, the handler shows zero slots and refuses every insert and extract.
     */
    private NetworkRecord record() {
        // Only a server-side core whose network allows external access exposes anything.
        NetworkRecord r = core.m_58904_() != null && !core.m_58904_().f_46443_ ? core.record() : null;
        return r != null && r.externalAccess() ? r : null;
    }

    private List<ItemKey> keys(NetworkRecord r) {
        long now = r.items().shapeRevision();
        if (now != shape) {
            // Copied so the slot order stays fixed between shape revisions, even if counts change.
            keys = new ArrayList<>(r.items().keys());
            shape = now;
        }
        return keys;
    }

    @Override
    public int getSlots() {
        // One extra slot so inserts have somewhere to land.
        NetworkRecord r = record();
        // With k types, slot k is the empty landing slot; it reads as empty and can't be
        // extracted.
        return r == null ? 0 : keys(r).size() + 1;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        NetworkRecord r = record();
        if (r == null) return ItemStack.f_41583_;
        List<ItemKey> k = keys(r);
        if (slot < 0 || slot >= k.size()) return ItemStack.f_41583_;
        ItemKey key = k.get(slot);
        // Infinite items always show a full stack.
        long n = r.isInfinite(key) ? key.maxStackSize() : Math.min(r.items().count(key), key.maxStackSize());
        return n <= 0 ? ItemStack.f_41583_
                : key.toStack((int) n);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        NetworkRecord r = record();
        if (r == null || stack.m_41619_()) return stack;
        ItemKey key = ItemKey.of(stack);
        // The slot is ignored; any insert goes into the shared storage, which may accept only
        // part.
        long in = r.items().insert(key, stack.m_41613_(), simulate);
        if (in <= 0) return stack;
        if (!simulate) { r.noteInserted(key); r.changed(); }
        // Returns the part that was not taken, e.g. 40 accepted out of 64 gives back 24.
        return in >= stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - (int) in);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        NetworkRecord r = record();
        if (r == null || amount <= 0) return ItemStack.f_41583_;
        List<ItemKey> k = keys(r);
        if (slot < 0 || slot >= k.size()) return ItemStack.f_41583_;
        ItemKey key = k.get(slot);
        // One call yields at most one stack, because the returned ItemStack must hold a valid
        // count.
        int want = Math.min(amount, key.maxStackSize());
        // Infinite items are never used up.
        long got = r.isInfinite(key)
                ? want
                : r.items().extract(key, want, simulate);
        if (got <= 0) return ItemStack.f_41583_;
        if (!simulate) r.changed();
        return key.toStack((int) got);
    }

    @Override
    public int getSlotLimit(int slot) {
        // Fixed at 64 whatever the item's stack size or the stored count.
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
