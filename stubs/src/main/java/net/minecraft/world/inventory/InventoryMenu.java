package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class InventoryMenu extends AbstractContainerMenu {
    /** The player's own menu (id 0): slots 0-26 the main rows (inventory 9-35), 27-35 the hotbar (0-8). */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        // The game's inventory menu also has crafting, armor and offhand slots; this stub has only
        // these 36.
        for (int i = 0; i < 27; i++) m_38897_(new Slot(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        // Main rows <-> hotbar.
        boolean moved = index < 27 ? m_38903_(stack, 27, 36, false) : m_38903_(stack, 0, 27, false);
        if (!moved) return ItemStack.f_41583_;
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return before;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
