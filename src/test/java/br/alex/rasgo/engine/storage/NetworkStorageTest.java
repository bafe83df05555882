/*
 * Tests NetworkStorage, which joins a core Ledger with external inventories. Each external carries
 * a priority and a flag that permits insertion, and a predicate names keys treated as infinite.
 * Extraction drains the core first, then externals from the lowest priority up, read-only ones
 * included. Insertion fills positive-priority externals from the highest down, then the core, then
 * the other writable externals. apply takes signed per-key deltas, checks the whole batch before
 * changing anything, and returns a Result saying why it refused.
 */
package br.alex.rasgo.engine.storage;

import br.alex.rasgo.engine.storage.NetworkStorage.External;
import br.alex.rasgo.engine.storage.NetworkStorage.Result;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class NetworkStorageTest {

    /**
     * Pairs are loaded with forceInsert, so neither the capacity nor the type limit of 10
     * constrains the setup, only later inserts.
     */
    private static Ledger<String> ledger(long capacity, Object... keyAmount) {
        Ledger<String> l = new Ledger<>(capacity, 10);
        for (int i = 0; i < keyAmount.length; i += 2) {
            l.forceInsert((String) keyAmount[i], ((Number) keyAmount[i + 1]).longValue());
        }
        return l;
    }

    private static Map<String, Long> changes(Object... keyDelta) {
        Map<String, Long> m = new LinkedHashMap<>();
        for (int i = 0; i < keyDelta.length; i += 2) {
            m.put((String) keyDelta[i], ((Number) keyDelta[i + 1]).longValue());
        }
        return m;
    }

    @Test
    void extractDrainsCoreThenExternalsByAscendingPriority() {
        Ledger<String> core = ledger(100, "iron", 2);
        Ledger<String> high = ledger(100, "iron", 5);
        Ledger<String> low = ledger(100, "iron", 5);
        Ledger<String> readOnly = ledger(100, "iron", 5);
        NetworkStorage<String> net = new NetworkStorage<>(core, List.of(
                new External<>(high, 5, true), new External<>(readOnly, 0, false), new External<>(low, -3, true)),
                "water"::equals);
        assertEquals(17, net.count("iron"));
        // The 9 come from core (2), then the priority -3 external (5), then the read-only priority
        // 0 one (2), which leaves 3 there and the priority 5 external untouched.
        assertEquals(9, net.extract("iron", 9, true));
        assertEquals(17, net.count("iron"), "simulate takes nothing");

        assertEquals(9, net.extract("iron", 9, false));
        assertEquals(0, core.count("iron"));
        assertEquals(0, low.count("iron"));
        assertEquals(3, readOnly.count("iron"), "read-only externals still give");
        assertEquals(5, high.count("iron"));
        assertEquals(8, net.extract("iron", 50, false));

        // "water" matches the infinite predicate, so all 40 are granted though no ledger holds
        // any.
        assertEquals(40, net.extract("water", 40, false), "infinite keys are granted outright");
        assertEquals(0, net.count("water"));
    }

    @Test
    void insertFillsPositiveExternalsThenCoreThenTheRestSkippingReadOnly() {
        Ledger<String> core = ledger(10);
        Ledger<String> p1 = ledger(3);
        Ledger<String> p9 = ledger(3);
        Ledger<String> zero = ledger(4);
        Ledger<String> readOnly = ledger(100);
        NetworkStorage<String> net = new NetworkStorage<>(core, List.of(new External<>(zero, 0, true),
                new External<>(p1, 1, true), new External<>(readOnly, 7, false), new External<>(p9, 9, true)),
                k -> false);
        assertEquals(2, net.insert("iron", 2, false));
        assertEquals(2, p9.count("iron"), "highest positive priority first");
        // p9 takes its last free unit and p1 its three, so the core still holds none. Of the next
        // 20, only the core's 10 and the zero-priority 4 fit, and the read-only priority 7 ledger
        // is skipped despite its room.
        assertEquals(4, net.insert("iron", 4, false));
        assertEquals(List.of(3L, 3L, 0L), List.of(p9.count("iron"), p1.count("iron"), core.count("iron")));
        assertEquals(14, net.insert("iron", 20, false), "core, then priority zero; the rest is refused");
        assertEquals(10, core.count("iron"));
        assertEquals(4, zero.count("iron"));
        assertEquals(0, readOnly.count("iron"));
    }

    @Test
    void applyChecksAvailabilityAndRoomBeforeChangingAnything() {
        Ledger<String> core = new Ledger<>(10, 2);
        core.insert("log", 10, false);
        NetworkStorage<String> net = new NetworkStorage<>(core, List.of(), "water"::equals);

        // Removing 11 log fails since only 10 exist, and removing 1 frees too little room for 4
        // planks; neither refusal changes the log count.
        assertEquals(Result.NOT_ENOUGH_ITEMS, net.apply(changes("log", -11, "planks", 44)));
        assertEquals(Result.NO_ROOM, net.apply(changes("log", -1, "planks", 4)));
        assertEquals(10, core.count("log"));
        // "water" is infinite, so -9 needs no stock, and the 4 log removed make room for 4 planks.
        assertEquals(Result.APPLIED, net.apply(changes("log", -4, "water", -9, "planks", 4)));
        assertEquals(6, core.count("log"));
        assertEquals(4, core.count("planks"));
        // Two types held: a third fits only when a removal empties one.
        assertEquals(Result.NO_ROOM, net.apply(changes("planks", -3, "chest", 1)));
        assertEquals(Result.APPLIED, net.apply(changes("planks", -4, "chest", 1)));
        assertEquals(Map.of("log", 6L, "chest", 1L), core.view());
    }

    @Test
    void applyAddsToExternalsFirstAndPutsBackWhatAFailedRemovalTook() {
        Ledger<String> core = ledger(2, "log", 2);
        Ledger<String> chest = ledger(5);
        NetworkStorage<String> net = new NetworkStorage<>(core, List.of(new External<>(chest, 1, true)), k -> false);
        // Core is full with 2 log, so the 5 planks go to the priority 1 chest.
        assertEquals(Result.APPLIED, net.apply(changes("log", -1, "planks", 5)));
        assertEquals(5, chest.count("planks"));
        assertEquals(1, core.count("log"));
        // Two additions share the chest's free room; what neither it nor core can hold is refused.
        assertEquals(Result.NO_ROOM, new NetworkStorage<>(ledger(2, "log", 2), List.of(new External<>(ledger(5), 1, true)),
                k -> false).apply(changes("log", -1, "planks", 4, "sticks", 4)));

        // An external that promises on simulation but gives nothing for real.
        MutableInventory<String> liar = new MutableInventory<>() {
            @Override public long insert(String k, long n, boolean sim) { return 0; }
            @Override public long extract(String k, long n, boolean sim) { return sim ? n : 0; }
            @Override public long count(String k) { return 99; }
            @Override public java.util.Collection<String> keys() { return List.of("log"); }
        };
        // The extract of 3 log takes core's 1, then the external gives nothing despite its
        // simulation, so apply returns that log to core and skips the planks.
        NetworkStorage<String> shaky = new NetworkStorage<>(core, List.of(new External<>(liar, 0, false)), k -> false);
        assertEquals(Result.EXTERNAL_CHANGED, shaky.apply(changes("log", -3, "planks", 1)));
        assertEquals(1, core.count("log"), "what core gave is returned");
        assertEquals(0, core.count("planks"), "no addition after a failed removal");
    }
}
