/*
 * Saves a NetworkRecord, appends an Items entry by hand whose key names an unknown id, and loads
 * it back. The ledger's counts and one key's insertion mark survive the round trip. The unknown
 * entry is left out of total and types, yet it is written again on the next save.
 */
package br.alex.rasgo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.alex.rasgo.item.ItemKey;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class NetworkRecordTest {
    @Test
    void ledgerCountsMarksAndUnknownKindsSurviveSaveAndLoad() {
        NetworkRecord r = new NetworkRecord(UUID.randomUUID(), UUID.randomUUID(), () -> {});
        ItemStack named = new ItemStack(Items.f_41905_);
        // The key comes from a stack carrying a tag, so it must read back equal for its count of 3
        // to be found.
        named.m_41784_().m_128359_("Name", "x");
        ItemKey stone = ItemKey.of(named);
        ItemKey cobble = ItemKey.of(Items.f_42594_);
        r.items().insert(cobble, 5, false);
        r.items().insert(stone, 3, false);
        r.noteInserted(cobble);
        CompoundTag saved = r.save();
        CompoundTag gone = new CompoundTag();
        gone.m_128359_("id", "othermod:thing");
        CompoundTag orphan = new CompoundTag();
        orphan.m_128365_("K", gone);
        orphan.m_128356_("N", 9);
        // The entry is built with a key compound under K and a count under N, and appended to the
        // compound list (NBT type 10).
        saved.m_128437_("Items", 10).add(orphan);

        NetworkRecord back = NetworkRecord.load(saved, () -> {});
        assertEquals(5, back.items().count(cobble));
        assertEquals(3, back.items().count(stone));
        assertEquals(8, back.items().total());
        assertEquals(2, back.items().types());
        assertEquals(r.lastInserted(cobble), back.lastInserted(cobble));
        back.noteInserted(stone);
        // Marks noted after load rank above restored ones, so the clock behind them does not
        // restart below the saved values.
        assertTrue(back.lastInserted(stone) > back.lastInserted(cobble));
        assertEquals(3, back.save().m_128437_("Items", 10).size());
    }
}
