package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ItemStackHandler implements IItemHandlerModifiable {
    protected NonNullList<ItemStack> stacks;

    /**
     * Forge's class also has a no-argument constructor that makes one slot and a constructor that
     * takes a NonNullList; this stub has only the sized constructor.
     */
    public ItemStackHandler(int size) { stacks = NonNullList.m_122780_(size, ItemStack.f_41583_); }

    @Override
    public int getSlots() { return stacks.size(); }

    @Override
    public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public int getSlotLimit(int slot) { return 64; }
    protected int getStackLimit(int slot, ItemStack stack) { return Math.min(getSlotLimit(slot), stack.m_41741_()); }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) { return true; }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) return stack;
        ItemStack existing = stacks.get(slot);
        if (!existing.m_41619_() && !ItemStack.m_150942_(existing, stack)) return stack;
        int room = getStackLimit(slot, stack) - existing.m_41613_();
        if (room <= 0) return stack;
        int n = Math.min(room, stack.m_41613_());
        if (!simulate) {
            if (existing.m_41619_()) stacks.set(slot, stack.m_255036_(n));
            else existing.m_41769_(n);
            onContentsChanged(slot);
        }
        return n >= stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - n);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks.get(slot);
        if (amount <= 0 || existing.m_41619_()) return ItemStack.f_41583_;
        int n = Math.min(amount, Math.min(existing.m_41613_(), existing.m_41741_()));
        if (!simulate) {
            if (n >= existing.m_41613_()) stacks.set(slot, ItemStack.f_41583_);
            else stacks.set(slot, existing.m_255036_(existing.m_41613_() - n));
            onContentsChanged(slot);
        }
        return existing.m_255036_(n);
    }

    /** {Items: [{Slot, id, Count, tag}...], Size}. */
    public CompoundTag serializeNBT() {
        ListTag list = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", i);
            list.add(stacks.get(i).m_41739_(t));
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Items", list);
        tag.m_128405_("Size", stacks.size());
        return tag;
    }

    /**
     * Forge's ItemStackHandler gets this method and serializeNBT from
     * INBTSerializable<CompoundTag>; this stub does not implement that interface, so code typed
     * against the interface cannot take it.
     */
    public void deserializeNBT(CompoundTag tag) {
        stacks = NonNullList.m_122780_(tag.m_128425_("Size", 3) ? tag.m_128451_("Size") : stacks.size(), ItemStack.f_41583_);
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            int slot = t.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, ItemStack.m_41712_(t));
        }
        onLoad();
    }

    protected void onLoad() {
    }

    protected void onContentsChanged(int slot) {
    }
}
