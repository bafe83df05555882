package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) { this.items = NonNullList.m_122780_(size, ItemStack.f_41583_); }

    @Override
    public int m_6643_() { return items.size(); }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = s.m_255036_(Math.min(count, s.m_41613_()));
        s.m_41774_(taken.m_41613_());
        m_6596_();
        return taken;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    /** Merges into matching stacks, then empty slots; returns what did not fit. */
    public ItemStack m_19173_(ItemStack stack) {
        ItemStack left = stack.m_41777_();
        for (int pass = 0; pass < 2 && !left.m_41619_(); pass++) {
            for (int i = 0; i < items.size() && !left.m_41619_(); i++) {
                ItemStack s = items.get(i);
                if (pass == 0 ? s.m_41619_() || !ItemStack.m_150942_(s, left) : !s.m_41619_()) continue;
                int room = Math.min(m_6893_(), left.m_41741_()) - (pass == 0 ? s.m_41613_() : 0);
                int n = Math.min(room, left.m_41613_());
                if (n <= 0) continue;
                if (pass == 0) s.m_41769_(n);
                else items.set(i, left.m_255036_(n));
                left.m_41774_(n);
                m_6596_();
            }
        }
        return left;
    }

    /**
     * Does nothing in this stub, while the game's SimpleContainer tells each registered listener
     * that its contents changed.
     */
    @Override
    public void m_6596_() {
    }

    @Override
    public void m_6211_() {
        items.clear();
        m_6596_();
    }

    /** The non-empty stacks, as saved stacks (no slot numbers). */
    public ListTag m_7927_() {
        ListTag list = new ListTag();
        for (ItemStack s : items) if (!s.m_41619_()) list.add(s.m_41739_(new CompoundTag()));
        return list;
    }

    /** Clears, then adds each saved stack in order. */
    public void m_7797_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            ItemStack s = ItemStack.m_41712_(list.m_128728_(i));
            if (!s.m_41619_()) m_19173_(s);
        }
    }
}
