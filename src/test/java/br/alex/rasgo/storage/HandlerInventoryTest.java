/*
 * Checks HandlerInventory over a Forge ItemStackHandler. A simulated insert must report the same
 * count as the real insert that follows it. A key filter that refuses everything blocks both
 * insert and extract.
 */
package br.alex.rasgo.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.alex.rasgo.item.ItemKey;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class HandlerInventoryTest {
    @Test
    void aSimulatedInsertCountsEachFreeSlotOnce() {
        var chest = new ItemStackHandler(3);
        chest.setStackInSlot(0, new ItemStack(Items.f_41905_, 64));
        var inv = new HandlerInventory(chest);
        // Slot 0 is already full, so only slots 1 and 2 take items: 64 + 64 = 128 of the 200
        // offered, and the real insert must match.
        assertEquals(128, inv.insert(ItemKey.of(Items.f_41905_), 200, true));
        assertEquals(128, inv.insert(ItemKey.of(Items.f_41905_), 200, false));
    }

    @Test
    void aFilterThatRefusesAKeyMovesNoneOfIt() {
        var chest = new ItemStackHandler(3);
        chest.setStackInSlot(0, new ItemStack(Items.f_41905_, 64));
        var inv = new HandlerInventory(chest, key -> false);
        assertEquals(0, inv.insert(ItemKey.of(Items.f_41905_), 10, false));
        assertEquals(0, inv.extract(ItemKey.of(Items.f_41905_), 10, false));
        // The refused extract leaves slot 0's stack untouched.
        assertEquals(64, chest.getStackInSlot(0).m_41613_());
    }
}
