package br.alex.rasgo.engine.net;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Discovers a connected network from one node and finds its single core.
 *
 * <p>Pure graph traversal, generic in its node type; the caller supplies the neighbor function and the core
 * test. A network has exactly one core; a scan that finds several reports a conflict.
 */
public final class NetworkScan {
    private NetworkScan() {}

    /** Discovered nodes, the cores found, and whether the scan was cut short by {@code maxNodes}. */
    public record Result<N>(Set<N> nodes, List<N> cores, boolean truncated) {
        public Result { nodes = Collections.unmodifiableSet(nodes); cores = List.copyOf(cores); }
        public boolean conflict() { return cores.size() > 1; }
        /** The one core, or null if none or several were found or the scan was truncated. */
        public N core() { return cores.size() == 1 && !truncated ? cores.get(0) : null; }
    }

    /**
     * Breadth-first scan from {@code start}. Expansion stops at cores other than {@code start}: such a core
     * counts as a member but does not route. {@code maxNodes} bounds the network size; exceeding it sets
     * {@code truncated}. Cycles are handled by the visited set.
     */
    public static <N> Result<N> scan(N start, Function<N, ? extends Iterable<N>> neighbors,
                                     Predicate<N> isCore, int maxNodes) {
        Set<N> seen = new LinkedHashSet<>();
        List<N> cores = new ArrayList<>();
        Deque<N> queue = new ArrayDeque<>();
        seen.add(start);
        queue.add(start);
        boolean truncated = false;
        while (!queue.isEmpty()) {
            N n = queue.poll();
            if (isCore.test(n)) {
                cores.add(n);
                // A core reached from another core is recorded, so the conflict shows, but its
                // neighbors are never expanded.
                if (!n.equals(start)) continue;          // another core: a member, not a route
            }
            for (N next : neighbors.apply(n)) {
                if (seen.contains(next)) continue;
                // The cap is checked before adding, so seen never exceeds maxNodes; start always
                // counts, even when maxNodes is zero or less.
                if (seen.size() >= maxNodes) { truncated = true; break; }
                seen.add(next);
                queue.add(next);
            }
        }
        // Cores are only those dequeued, so nodes left unexpanded after truncation are never
        // tested.
        return new Result<>(seen, cores, truncated);
    }
}
