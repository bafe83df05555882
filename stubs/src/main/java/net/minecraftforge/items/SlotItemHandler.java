package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class SlotItemHandler extends Slot {
    /**
     * Forge exposes this handler through getItemHandler(), which this stub lacks.
     */
    private final IItemHandler handler;
    private final int index;

    public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.handler = handler;
        this.index = index;
    }

    @Override
    public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && handler.isItemValid(index, stack); }

    @Override
    public ItemStack m_7993_() { return handler.getStackInSlot(index); }

    @Override
    public void m_5852_(ItemStack stack) {
        ((IItemHandlerModifiable) handler).setStackInSlot(index, stack);
        m_6654_();
    }

    @Override
    public void m_6654_() {
    }

    @Override
    public int m_6641_() { return handler.getSlotLimit(index); }

    /** How many of this stack the slot takes, asked of the handler. */
    @Override
    public int m_5866_(ItemStack stack) {
        ItemStack max = stack.m_255036_(stack.m_41741_());
        if (handler instanceof IItemHandlerModifiable h) {
            ItemStack current = h.getStackInSlot(index);
            h.setStackInSlot(index, ItemStack.f_41583_);
            ItemStack left = h.insertItem(index, max, true);
            h.setStackInSlot(index, current);
            return max.m_41613_() - left.m_41613_();
        }
        return Math.min(m_6641_(), stack.m_41741_());
    }

    @Override
    public boolean m_8010_(Player player) { return !handler.extractItem(index, 1, true).m_41619_(); }

    @Override
    public ItemStack m_6201_(int amount) { return handler.extractItem(index, amount, false); }
}
