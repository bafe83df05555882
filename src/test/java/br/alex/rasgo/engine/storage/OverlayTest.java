/*
 * Tests Overlay, a layer over another inventory that records per-key deltas instead of changing
 * what lies beneath. It never refuses an insert, hides keys whose visible count is zero, and can
 * roll back to a savepoint. Over a NetworkStorage, extracting an infinite key is tallied in
 * infiniteUse rather than recorded as a delta.
 */
package br.alex.rasgo.engine.storage;

import br.alex.rasgo.engine.craft.Matcher;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class OverlayTest {

    private static Ledger<String> base() {
        Ledger<String> l = new Ledger<>(100, 10);
        l.insert("iron", 5, false);
        l.insert("gold", 2, false);
        return l;
    }

    @Test
    void changesAreLayeredOverTheBaseWithoutTouchingIt() {
        Ledger<String> base = base();
        Overlay<String> o = new Overlay<>(base);
        // Asking for 9 iron yields the 5 visible and records -5; the simulated gold extract
        // records nothing.
        assertEquals(5, o.extract("iron", 9, false));
        assertEquals(2, o.extract("gold", 9, true));
        assertEquals(3, o.insert("coal", 3, false), "an overlay never refuses");
        assertEquals(0, o.count("iron"));
        assertEquals(3, o.count("coal"));
        assertEquals(Set.of("gold", "coal"), Set.copyOf(o.keys()), "emptied keys are hidden");
        // candidates keeps only matcher keys still visible, so the emptied iron drops out.
        assertEquals(List.of("gold"), List.copyOf(o.candidates(Matcher.anyOf(List.of("iron", "gold")))));
        assertEquals(Map.of("iron", -5L, "coal", 3L), o.changes());

        o.insert("iron", 5, false);
        assertEquals(Map.of("coal", 3L), o.changes(), "a delta back at zero is no change");
        assertEquals(5, base.count("iron"));
        assertEquals(0, base.count("coal"));
        assertEquals(7, base.total());
    }

    @Test
    void infiniteKeysAreTalliedAndNeverDeplete() {
        NetworkStorage<String> net = new NetworkStorage<>(base(), List.of(), "water"::equals);
        Overlay<String> o = new Overlay<>(net);
        assertEquals(1000, o.extract("water", 1000, false));
        // The second extract is granted in full, and the tally of 1000 plus Long.MAX_VALUE clamps
        // at the maximum rather than wrapping.
        assertEquals(Long.MAX_VALUE, o.extract("water", Long.MAX_VALUE, false));
        assertEquals(Long.MAX_VALUE, o.available("water"));
        assertEquals(Map.of("water", Long.MAX_VALUE), o.infiniteUse(), "the tally saturates");
        assertEquals(Map.of(), o.changes());
    }

    @Test
    void rollbackRestoresTheStateAtTheSavepoint() {
        NetworkStorage<String> net = new NetworkStorage<>(base(), List.of(), "water"::equals);
        Overlay<String> o = new Overlay<>(net);
        o.extract("iron", 2, false);
        int sp = o.savepoint();
        o.extract("iron", 3, false);
        o.insert("iron", 1, false);
        o.insert("coal", 4, false);
        o.extract("water", 7, false);
        // Every step after the savepoint is undone, the water tally included, which leaves only
        // the first -2 iron.
        o.rollback(sp);
        assertEquals(3, o.count("iron"));
        assertEquals(0, o.count("coal"));
        assertEquals(Map.of("iron", -2L), o.changes());
        assertEquals(Map.of(), o.infiniteUse());

        o.rollback(0);
        assertEquals(Map.of(), o.changes());
        // Once rolled back to 0, both 1 and -1 lie outside the valid savepoints and are rejected.
        assertThrows(IllegalArgumentException.class, () -> o.rollback(1));
        assertThrows(IllegalArgumentException.class, () -> o.rollback(-1));
    }
}
