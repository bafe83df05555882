package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);  // 0-8 hotbar
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);   // armor
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);   // offhand
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;          // selected hotbar slot
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    @Override
    public int m_6643_() { return 41; }

    /** Slot index across items (0-35), armor (36-39) and offhand (40). */
    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> l : compartments) {
            if (slot >= 0 && slot < l.size()) return l.get(slot);
            slot -= l.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> l : compartments) {
            if (slot >= 0 && slot < l.size()) {
                l.set(slot, stack);
                return;
            }
            slot -= l.size();
        }
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = s.m_255036_(Math.min(count, s.m_41613_()));
        s.m_41774_(taken.m_41613_());
        if (s.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }

    /**
     * Does nothing here, while the game's inventory adds one to a change counter on each call.
     */
    @Override
    public void m_6596_() {
    }

    @Override
    public void m_6211_() { compartments.forEach(NonNullList::clear); }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /** First main slot with the same item and tags. */
    public int m_36030_(ItemStack stack) {
        for (int i = 0; i < f_35974_.size(); i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return i;
        }
        return -1;
    }

    private boolean hasRoom(ItemStack s, ItemStack stack) {
        return !s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < Math.min(s.m_41741_(), m_6893_());
    }

    /** Moves what fits of the stack in (shrinking it): selected slot, offhand, matching stacks, then free slots. */
    public boolean m_36054_(ItemStack stack) {
        // Returns true once any item moved. The game's add returns false when its last pass moves
        // nothing, so a stack only partly taken gives false there. The game's add also puts a
        // damaged stack whole into one free slot and sets a pop animation time on the slot it
        // fills; this one does neither.
        if (stack.m_41619_()) return false;
        int start = stack.m_41613_();
        while (!stack.m_41619_()) {
            ItemStack into = hasRoom(m_36056_(), stack) ? m_36056_() : hasRoom(f_35976_.get(0), stack) ? f_35976_.get(0) : null;
            for (int i = 0; into == null && i < f_35974_.size(); i++) if (hasRoom(f_35974_.get(i), stack)) into = f_35974_.get(i);
            int n;
            if (into != null) {
                n = Math.min(stack.m_41613_(), Math.min(into.m_41741_(), m_6893_()) - into.m_41613_());
                into.m_41769_(n);
            } else {
                int free = m_36062_();
                if (free < 0) break;
                n = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), m_6893_()));
                f_35974_.set(free, stack.m_255036_(n));
            }
            stack.m_41774_(n);
        }
        if (!stack.m_41619_() && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);   // creative players take everything
            return true;
        }
        return stack.m_41613_() < start;
    }

    /** Saved stacks with a Slot byte: 0-35 items, 100-103 armor, 150 offhand. */
    public ListTag m_36026_(ListTag list) {
        int[] base = {0, 100, 150};
        for (int c = 0; c < 3; c++) {
            NonNullList<ItemStack> l = compartments.get(c);
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).m_41619_()) continue;
                CompoundTag t = new CompoundTag();
                t.m_128344_("Slot", (byte) (base[c] + i));
                list.add(l.get(i).m_41739_(t));
            }
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            int slot = t.m_128445_("Slot") & 255;
            ItemStack s = ItemStack.m_41712_(t);
            if (slot < 36) f_35974_.set(slot, s);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, s);
            else if (slot == 150) f_35976_.set(0, s);
        }
    }
}
