/*
 * Tests Ledger, a keyed count store bounded by a total capacity and a maximum number of distinct
 * keys. insert and extract return how much moved, and a simulated call reports that amount without
 * changing anything. revision advances on real changes, while shapeRevision moves only when a key
 * appears or disappears. forceInsert ignores both limits but clamps counts at Long.MAX_VALUE.
 */
package br.alex.rasgo.engine.storage;

import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class LedgerTest {

    @Test
    void insertStopsAtCapacityAndAtTheTypeLimit() {
        Ledger<String> l = new Ledger<>(10, 2);
        // Capacity 10 and two types: six "a" leave room 4, so a request for 9 "b" is trimmed to 4
        // in both the simulated and the real call.
        assertEquals(6, l.insert("a", 6, false));
        assertEquals(4, l.insert("b", 9, true), "simulate reports what would fit");
        assertEquals(0, l.count("b"), "simulate changes nothing");
        assertEquals(4, l.insert("b", 9, false));
        assertEquals(10, l.total());
        assertEquals(0, l.insert("a", 1, false), "full");

        assertEquals(3, l.extract("a", 3, false));
        // Extracting 3 "a" frees room 3, but "c" is refused because "a" and "b" hold both type
        // slots.
        assertEquals(0, l.insert("c", 1, false), "a third type is refused even with room");
        assertEquals(3, l.insert("a", 5, false), "a stored type takes the room");

        // Emptying a type frees its slot; extract never takes more than is there.
        assertEquals(4, l.extract("b", 99, false));
        assertEquals(0, l.count("b"));
        assertEquals(1, l.types());
        assertEquals(1, l.extract("a", 1, false));
        assertEquals(1, l.insert("c", 1, false));
        assertEquals(Map.of("a", 5L, "c", 1L), l.view());
        assertThrows(IllegalArgumentException.class, () -> l.insert("a", -1, false));
        assertThrows(IllegalArgumentException.class, () -> l.extract("a", -1, false));
    }

    @Test
    void shapeRevisionMovesOnlyWhenATypeEntersOrLeaves() {
        Ledger<String> l = new Ledger<>(100, 5);
        l.insert("a", 5, false);
        long shape = l.shapeRevision();
        long rev = l.revision();
        l.insert("a", 5, false);
        l.extract("a", 2, false);
        assertEquals(shape, l.shapeRevision());
        // Two real changes with "a" still present bump revision by two and leave shapeRevision
        // alone. Emptying "a" moves it once, a simulated insert does not, and the real reinsert
        // moves it again.
        assertEquals(rev + 2, l.revision());
        l.extract("a", 8, false);
        assertEquals(shape + 1, l.shapeRevision());
        l.insert("a", 1, true);
        assertEquals(shape + 1, l.shapeRevision());
        l.insert("a", 1, false);
        assertEquals(shape + 2, l.shapeRevision());
    }

    @Test
    void forceInsertBypassesLimitsAndSaturates() {
        Ledger<String> l = new Ledger<>(10, 1);
        l.insert("a", 10, false);
        l.forceInsert("b", 7);
        l.forceInsert("a", 5);
        assertEquals(15, l.count("a"));
        assertEquals(22, l.total());
        assertEquals(2, l.types());
        assertEquals(0, l.room("a"), "over capacity there is no room, not negative room");
        assertEquals(0, l.insert("a", 1, false));

        // "b" at 7 plus Long.MAX_VALUE saturates at the maximum, and so does total, so a further
        // forceInsert of 1 fits nothing.
        l.forceInsert("b", Long.MAX_VALUE);
        assertEquals(Long.MAX_VALUE, l.count("b"));
        assertEquals(Long.MAX_VALUE, l.total());
        long rev = l.revision();
        l.forceInsert("b", 1);
        assertEquals(rev, l.revision(), "nothing fit, so nothing changed");
        assertThrows(IllegalArgumentException.class, () -> l.forceInsert("a", -1));
        assertThrows(NullPointerException.class, () -> l.forceInsert(null, 1));
    }
}
