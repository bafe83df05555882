package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /** Fills slots holding the same item first, then empty slots; returns the rest. */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.m_41619_()) return stack;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < handler.getSlots() && !stack.m_41619_(); i++) {
                ItemStack in = handler.getStackInSlot(i);
                boolean same = !in.m_41619_() && ItemStack.m_150942_(in, stack);
                if (pass == 0 ? same : in.m_41619_()) stack = handler.insertItem(i, stack, simulate);
            }
        }
        return stack;
    }
}
