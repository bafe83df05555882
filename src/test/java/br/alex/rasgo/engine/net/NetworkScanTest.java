/*
 * Exercises NetworkScan.scan, which walks a graph from a start node through a neighbour function,
 * collects the nodes it reaches and notes those the predicate marks as cores, stopping at a node
 * limit. The result names a single core only when exactly one was found and the walk was not cut
 * short. A second core sets conflict, and a core is not crossed unless the walk began at it.
 */
package br.alex.rasgo.engine.net;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

class NetworkScanTest {

    /** An undirected graph given as edge pairs. */
    private static Function<String, List<String>> graph(String... edges) {
        Map<String, List<String>> m = new java.util.HashMap<>();
        for (String e : edges) {
            String[] ab = e.split("-");
            m.computeIfAbsent(ab[0], k -> new java.util.ArrayList<>()).add(ab[1]);
            m.computeIfAbsent(ab[1], k -> new java.util.ArrayList<>()).add(ab[0]);
        }
        return n -> m.getOrDefault(n, List.of());
    }

    private static boolean isCore(String n) {
        return n.startsWith("core");
    }

    @Test
    void findsTheOneCoreAcrossCycles() {
        // The triangle cable1-cable2-cable3 gives the walk two routes back to its start, and
        // exactly five nodes come back, so each node is recorded once despite the cycle.
        var r = NetworkScan.scan("cable1", graph("cable1-cable2", "cable2-cable3", "cable3-cable1",
                "cable3-core", "cable2-drive"), NetworkScanTest::isCore, 100);
        assertEquals("core", r.core());
        assertEquals(Set.of("cable1", "cable2", "cable3", "core", "drive"), r.nodes());
        assertFalse(r.conflict());
        assertFalse(r.truncated());

        var none = NetworkScan.scan("cable1", graph("cable1-cable2"), NetworkScanTest::isCore, 100);
        assertNull(none.core());
        assertFalse(none.conflict());
        assertEquals(Set.of("cable1", "cable2"), none.nodes());
    }

    @Test
    void aSecondCoreIsAConflictAndDoesNotRoute() {
        var edges = graph("coreA-cable", "cable-coreB", "coreB-behind");
        var fromCable = NetworkScan.scan("cable", edges, NetworkScanTest::isCore, 100);
        assertTrue(fromCable.conflict());
        assertNull(fromCable.core());
        assertEquals(Set.of("coreA", "coreB"), Set.copyOf(fromCable.cores()));
        assertFalse(fromCable.nodes().contains("behind"), "no route through a core");

        // Started from a core, that core routes; the other one is found but not crossed.
        var fromCore = NetworkScan.scan("coreA", edges, NetworkScanTest::isCore, 100);
        assertEquals(List.of("coreA", "coreB"), fromCore.cores());
        assertEquals(Set.of("coreA", "cable", "coreB"), fromCore.nodes());
    }

    @Test
    void maxNodesTruncatesAndThenNoCoreIsTrusted() {
        var chain = graph("a-b", "b-core", "core-d", "d-e");
        // From core with a limit of 3, the walk stops after three of the five chain nodes, so
        // core() is null even though only one core was seen.
        var cut = NetworkScan.scan("core", chain, NetworkScanTest::isCore, 3);
        assertTrue(cut.truncated());
        assertEquals(3, cut.nodes().size());
        assertEquals(List.of("core"), cut.cores());
        assertNull(cut.core(), "a truncated scan may have missed a second core");

        var exact = NetworkScan.scan("core", chain, NetworkScanTest::isCore, 5);
        assertFalse(exact.truncated());
        assertEquals("core", exact.core());
        // A limit of zero still records the start node, so the set holds one entry.
        assertEquals(1, NetworkScan.scan("a", chain, NetworkScanTest::isCore, 0).nodes().size());
    }
}
