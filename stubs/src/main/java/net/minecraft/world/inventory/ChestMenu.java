package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ChestMenu extends AbstractContainerMenu {
    private final int rows;

    /** rows x 9 container slots first, then the player's 27 main slots and 9 hotbar slots. */
    public ChestMenu(MenuType<?> type, int id, Inventory inventory, Container container, int rows) {
        super(type, id);
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) m_38897_(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        int top = 18 + rows * 18 + 13;
        for (int i = 0; i < 27; i++) m_38897_(new Slot(inventory, 9 + i, 8 + i % 9 * 18, top + i / 9 * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, top + 58));
    }

    /** threeRows: the server menu over a 27-slot container. */
    public static ChestMenu m_39237_(int id, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.f_39959_, id, inventory, container, 3);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        int own = rows * 9;
        // Container slots go to the inventory (from its end), inventory slots into the container.
        boolean moved = index < own ? m_38903_(stack, own, f_38839_.size(), true) : m_38903_(stack, 0, own, false);
        if (!moved) return ItemStack.f_41583_;
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return before;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Always true in this stub; the game's chest menu asks the container whether the player
        // may still use it.
        return true;
    }
}
