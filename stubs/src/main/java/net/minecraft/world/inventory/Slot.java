package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Slot {
    /** the slot's index in its container */
    private final int slot;
    /** container */
    public final Container f_40218_;
    /** index: position in the menu's slot list */
    public int f_40219_;
    /** x, y: top-left in the screen's GUI pixels */
    public int f_40220_;
    public int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        f_40218_.m_6596_();
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** mayPickup */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** getMaxStackSize */
    public int m_6641_() {
        // Fixed at 64 in this stub; the game's slot uses its container's max stack size.
        return 64;
    }

    /** getMaxStackSize for that stack */
    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    /** remove: takes up to amount out of the slot. */
    public ItemStack m_6201_(int amount) {
        ItemStack item = m_7993_();
        int n = Math.min(amount, item.m_41613_());
        if (item.m_41619_() || n <= 0) return ItemStack.f_41583_;
        ItemStack taken = item.m_255036_(n);
        item.m_41774_(n);
        m_5852_(item.m_41619_() ? ItemStack.f_41583_ : item);
        return taken;
    }

    /** onTake */
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    /** tryRemove: up to count, at most limit, when the player may take it. */
    public Optional<ItemStack> m_150641_(int count, int limit, Player player) {
        if (!m_8010_(player)) return Optional.empty();
        // A slot that would refuse its own item back only gives out its whole stack.
        if (!m_5857_(m_7993_()) && limit < m_7993_().m_41613_()) return Optional.empty();
        ItemStack taken = m_6201_(Math.min(count, limit));
        return taken.m_41619_() ? Optional.empty() : Optional.of(taken);
    }

    /** safeTake: tryRemove, then onTake. */
    public ItemStack m_150647_(int count, int limit, Player player) {
        Optional<ItemStack> taken = m_150641_(count, limit, player);
        taken.ifPresent(s -> m_142406_(player, s));
        return taken.orElse(ItemStack.f_41583_);
    }

    /** safeInsert: puts up to count of stack in; returns what is left of stack. */
    public ItemStack m_150656_(ItemStack stack, int count) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack item = m_7993_();
        int n = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - item.m_41613_());
        if (n <= 0) return stack;
        if (item.m_41619_()) {
            m_5852_(stack.m_255036_(n));
        } else if (ItemStack.m_150942_(item, stack)) {
            item.m_41769_(n);
            m_5852_(item);
        } else {
            return stack;
        }
        stack.m_41774_(n);
        return stack;
    }
}
