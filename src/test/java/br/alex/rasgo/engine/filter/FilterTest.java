/*
 * Checks that a Filter built from a key list, a blacklist flag and an empty-list fallback compares
 * entries through the predicate the caller passes in. A blacklist inverts the list match, and with
 * an empty list the fallback flag alone decides.
 */
package br.alex.rasgo.engine.filter;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.function.BiPredicate;

import static org.junit.jupiter.api.Assertions.*;

class FilterTest {

    /**
     * Case-insensitive equality, so "GOLD" matches the listed "gold"; the last whitelist check
     * passes String::equals instead and is refused, so matching depends on the predicate and not
     * on the list.
     */
    private static final BiPredicate<String, String> SAME = String::equalsIgnoreCase;

    @Test
    void whitelistAcceptsListedKeysAndBlacklistTheRest() {
        Filter<String> white = new Filter<>(List.of("iron", "gold"), false, true);
        assertTrue(white.accepts("iron", SAME));
        assertTrue(white.accepts("GOLD", SAME), "entries compare through sameAs");
        assertFalse(white.accepts("dirt", SAME));
        assertFalse(white.accepts("GOLD", String::equals));

        Filter<String> black = new Filter<>(List.of("iron", "gold"), true, true);
        assertFalse(black.accepts("iron", SAME));
        assertFalse(black.accepts("GOLD", SAME));
        assertTrue(black.accepts("dirt", SAME));
    }

    @Test
    void anEmptyListLetsEmptyAcceptsAllDecide() {
        assertTrue(new Filter<String>(List.of(), false, true).accepts("dirt", SAME));
        assertFalse(new Filter<String>(List.of(), false, false).accepts("dirt", SAME));
        assertTrue(new Filter<String>(List.of(), true, true).accepts("dirt", SAME));
        assertFalse(new Filter<String>(List.of(), true, false).accepts("dirt", SAME));
    }
}
