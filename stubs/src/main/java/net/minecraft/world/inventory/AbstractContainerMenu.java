package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    /** containerId */
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private final List<DataRef> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    /** The client's menu of the same id, which broadcastChanges copies into. */
    @Nullable
    private AbstractContainerMenu remote;

    private record DataRef(ContainerData data, int index) {
    }

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("This menu was made without a menu type");
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlots: each value of data is synced to the client menu. */
    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) dataSlots.add(new DataRef(data, i));
    }

    /** setData: a synced data value arrives. */
    public void m_7511_(int id, int value) {
        DataRef ref = dataSlots.get(id);
        ref.data().m_8050_(ref.index(), value);
    }

    /** getCarried: the stack on the mouse cursor. */
    public ItemStack m_142621_() {
        return carried;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    /** quickMoveStack: shift-click on slot index; returns empty to stop, else what was moved. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid: checked each tick on the server; false closes the menu. */
    public abstract boolean m_6875_(Player player);

    /** removed: the menu closed; the server puts the carried stack back (or drops it). */
    public void m_6877_(Player player) {
        // No alive or disconnected check here; the game drops the carried stack for such a player
        // instead of putting it back.
        if (player instanceof ServerPlayer && !carried.m_41619_()) {
            ItemStack back = carried;
            if (!player.m_150109_().m_36054_(back) || !back.m_41619_()) player.m_36176_(back, false);
        }
        carried = ItemStack.f_41583_;
    }

    /** canTakeItemForPickAll */
    public boolean m_5882_(ItemStack stack, Slot slot) {
        return true;
    }

    /** Host: ties this server menu to the client menu of the same id and copies its whole state over. */
    public void linkClient(@Nullable AbstractContainerMenu client) {
        remote = client;
        copyToRemote();
    }

    /** broadcastChanges: copies changed slots, the carried stack and data values to the client menu. */
    public void m_38946_() {
        // Copies straight into the linked client menu, so nothing syncs before linkClient; the
        // game sends the changes as packets.
        copyToRemote();
    }

    private void copyToRemote() {
        if (remote == null) return;
        for (int i = 0; i < f_38839_.size() && i < remote.f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            Slot there = remote.f_38839_.get(i);
            if (!ItemStack.m_41728_(now, there.m_7993_())) there.m_5852_(now.m_41777_());
        }
        if (!ItemStack.m_41728_(carried, remote.carried)) remote.carried = carried.m_41777_();
        for (int i = 0; i < dataSlots.size() && i < remote.dataSlots.size(); i++) {
            DataRef ref = dataSlots.get(i);
            int value = ref.data().m_6413_(ref.index());
            DataRef other = remote.dataSlots.get(i);
            if (other.data().m_6413_(other.index()) != value) remote.m_7511_(i, value);
        }
    }

    /**
     * moveItemStackTo: merges stack into slots [start, end) (backwards when reverse), first onto
     * equal stacks, then into the first empty slot that takes it; true when anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack item = slot.m_7993_();
                if (item.m_41619_() || !ItemStack.m_150942_(stack, item)) continue;
                int n = Math.min(stack.m_41613_(), slot.m_5866_(stack) - item.m_41613_());
                if (n <= 0) continue;
                item.m_41769_(n);
                stack.m_41774_(n);
                slot.m_6654_();
                moved = true;
            }
        }
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
            if (slot.m_6657_() || !slot.m_5857_(stack)) continue;
            int n = Math.min(stack.m_41613_(), slot.m_5866_(stack));
            slot.m_5852_(stack.m_255036_(n));
            stack.m_41774_(n);
            moved = true;
            break;
        }
        return moved;
    }

    /** clicked: one click on slotId (-999: outside the window) with the game's click rules. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Exceptions pass straight out here; the game wraps a failed click in a crash report.
        switch (type) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> quickMove(slotId, player);
            case SWAP -> swap(slotId, button, player);
            case CLONE -> {
                if (player.m_150110_().f_35937_ && carried.m_41619_() && slotId >= 0) {
                    ItemStack item = f_38839_.get(slotId).m_7993_();
                    if (!item.m_41619_()) carried = item.m_255036_(item.m_41741_());
                }
            }
            case THROW -> {
                if (carried.m_41619_() && slotId >= 0) {
                    Slot slot = f_38839_.get(slotId);
                    int n = button == 0 ? 1 : slot.m_7993_().m_41613_();
                    ItemStack thrown = slot.m_150647_(n, Integer.MAX_VALUE, player);
                    if (!thrown.m_41619_()) player.m_36176_(thrown, true);
                }
            }
            case PICKUP_ALL -> pickupAll(slotId, button, player);
            default -> {
            }
        }
    }

    /**
     * Items and slots cannot take over a click here, unlike the game, where a stack clicked onto
     * another item (as with bundles) is handled first.
     */
    private void pickup(int slotId, int button, Player player) {
        boolean all = button == 0;
        if (slotId == -999) {
            // Clicking outside the window throws the carried stack (right: one item).
            if (carried.m_41619_()) return;
            ItemStack thrown = all ? carried : carried.m_255036_(1);
            if (all) carried = ItemStack.f_41583_;
            else carried.m_41774_(1);
            player.m_36176_(thrown, true);
            return;
        }
        if (slotId < 0) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack item = slot.m_7993_();
        if (item.m_41619_()) {
            // Put down all (left) or one (right) of the carried stack.
            if (!carried.m_41619_()) carried = slot.m_150656_(carried, all ? carried.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                // Pick up all (left) or half, rounded up (right).
                int n = all ? item.m_41613_() : (item.m_41613_() + 1) / 2;
                ItemStack taken = slot.m_150647_(n, Integer.MAX_VALUE, player);
                if (!taken.m_41619_()) carried = taken;
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(item, carried)) {
                    carried = slot.m_150656_(carried, all ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    // Different items: swap the carried stack with the slot's.
                    slot.m_5852_(carried);
                    carried = item;
                }
            } else if (ItemStack.m_150942_(item, carried)) {
                // A take-only slot (an output) adds its stack to the carried one while it fits.
                ItemStack taken = slot.m_150647_(item.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                carried.m_41769_(taken.m_41613_());
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
        slot.m_6654_();
    }

    private void quickMove(int slotId, Player player) {
        if (slotId < 0) return;
        Slot slot = f_38839_.get(slotId);
        if (!slot.m_8010_(player)) return;
        // Repeats while the menu reports a move and the slot still holds the same item.
        ItemStack moved = m_7648_(player, slotId);
        while (!moved.m_41619_() && ItemStack.m_150942_(slot.m_7993_(), moved)) {
            moved = m_7648_(player, slotId);
        }
    }

    private void swap(int slotId, int button, Player player) {
        if (slotId < 0) return;
        Inventory inv = player.m_150109_();
        Slot slot = f_38839_.get(slotId);
        ItemStack other = inv.m_8020_(button);
        ItemStack item = slot.m_7993_();
        if (other.m_41619_() && item.m_41619_()) return;
        if (other.m_41619_()) {
            // Slot to the hotbar.
            if (!slot.m_8010_(player)) return;
            inv.m_6836_(button, item);
            slot.m_5852_(ItemStack.f_41583_);
            slot.m_142406_(player, item);
        } else if (item.m_41619_()) {
            // Hotbar to the slot, as much as the slot takes.
            if (!slot.m_5857_(other)) return;
            int max = slot.m_5866_(other);
            if (other.m_41613_() > max) {
                slot.m_5852_(other.m_255036_(max));
                other.m_41774_(max);
            } else {
                inv.m_6836_(button, ItemStack.f_41583_);
                slot.m_5852_(other);
            }
        } else if (slot.m_8010_(player) && slot.m_5857_(other)) {
            int max = slot.m_5866_(other);
            if (other.m_41613_() > max) {
                // Only part of the hotbar stack fits: the slot's stack goes elsewhere in the inventory.
                slot.m_5852_(other.m_255036_(max));
                other.m_41774_(max);
                slot.m_142406_(player, item);
                if (!inv.m_36054_(item) || !item.m_41619_()) player.m_36176_(item, true);
            } else {
                inv.m_6836_(button, item);
                slot.m_5852_(other);
                slot.m_142406_(player, item);
            }
        }
    }

    private void pickupAll(int slotId, int button, Player player) {
        if (slotId < 0 || carried.m_41619_()) return;
        Slot clicked = f_38839_.get(slotId);
        if (clicked.m_6657_() && clicked.m_8010_(player)) return;
        // Gathers equal items into the carried stack: partial stacks first, then full ones.
        int n = f_38839_.size();
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < n && carried.m_41613_() < carried.m_41741_(); k++) {
                Slot slot = f_38839_.get(button == 0 ? k : n - 1 - k);
                ItemStack item = slot.m_7993_();
                if (item.m_41619_() || !ItemStack.m_150942_(item, carried) || !slot.m_8010_(player)
                        || !m_5882_(carried, slot)) continue;
                if (pass == 0 && item.m_41613_() == item.m_41741_()) continue;
                ItemStack taken = slot.m_150647_(item.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                carried.m_41769_(taken.m_41613_());
            }
        }
    }
}
