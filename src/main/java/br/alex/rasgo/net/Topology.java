package br.alex.rasgo.net;

import br.alex.rasgo.config.RasgoConfig;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.engine.net.NetworkScan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * The single read path for network topology, shared by wired and wireless
 * connector nodes.
 */
public final class Topology {

    /**
     * Scans memoized per topology revision; a new revision starts an empty cache.
     * Weak-keyed by the server so a stopped server's cache can be collected.
     */
    private record Cache(long revision, Map<GlobalPos, NetworkScan.Result<GlobalPos>> scans) {}

    /**
     * Accessed without locking, so scans are expected only from the server thread.
     */
    private static final Map<MinecraftServer, Cache> CACHES = new WeakHashMap<>();

    private Topology() {}

    /**
     * The nodes reachable from {@code start}, plus the core they stop at and
     * whether the scan found a conflict. Memoized per (revision, start); every
     * non-core node of a finished scan is seeded under its own key as well.
     */
    public static NetworkScan.Result<GlobalPos> scan(MinecraftServer server, GlobalPos start) {
        RasgoData data = RasgoData.get(server);
        Cache cache = CACHES.get(server);
        // Any topology edit bumps the revision, which discards every cached scan at once instead
        // of invalidating entries one by one.
        if (cache == null || cache.revision() != data.topologyRevision()) {
            cache = new Cache(data.topologyRevision(), new HashMap<>());
            CACHES.put(server, cache);
        }
        NetworkScan.Result<GlobalPos> hit = cache.scans().get(start);
        // A non-core node of a cached scan maps to the same result, so all members of one network
        // share a single Result object.
        if (hit != null) return hit;

        NetworkGraph graph = data.graph();
        NetworkScan.Result<GlobalPos> r = NetworkScan.scan(start,
                n -> neighbors(data, n),
                n -> graph.kind(n) == NetworkGraph.Kind.CORE,
                RasgoConfig.maxNetworkNodes());
        // Seed every non-core member so a later scan from it hits the cache.
        for (GlobalPos node : r.nodes()) {
            // Cores are excluded because one core may border several scans; giving it a shared
            // entry could return the wrong side's result.
            if (graph.kind(node) != NetworkGraph.Kind.CORE) {
                // putIfAbsent keeps an earlier result for a node that appears in more than one
                // scan within the same revision.
                cache.scans().putIfAbsent(node, r);
            }
        }
        // The start is always stored, even when it is a core or was not among the returned nodes.
        cache.scans().put(start, r);
        return r;
    }

    /** The network of the core reached from {@code pos}, or null when there is none. */
    public static NetworkRecord networkOf(MinecraftServer server, GlobalPos pos) {
        // Null core means the scan stopped without reaching one, e.g. an unconnected or over-limit
        // network.
        GlobalPos core = scan(server, pos).core();
        return core == null ? null : RasgoData.get(server).networkAt(core);
    }

    /** Whether the scan from {@code pos} reports a conflict. */
    public static boolean conflict(MinecraftServer server, GlobalPos pos) {
        return scan(server, pos).conflict();
    }

    /** The level of {@code pos} if its chunk is loaded, else null. */
    public static ServerLevel loadedLevel(MinecraftServer server, GlobalPos pos) {
        ServerLevel level = server.m_129880_(pos.m_122640_());
        // Returns null both for an unknown dimension and for an unloaded chunk, so callers never
        // force a chunk to load.
        return level != null && level.m_46749_(pos.m_122646_()) ? level : null;
    }

    private static List<GlobalPos> neighbors(RasgoData data, GlobalPos node) {
        NetworkGraph graph = data.graph();
        List<GlobalPos> out = new ArrayList<>(8);
        // Cable links: only neighbours the graph knows a kind for are followed.
        for (GlobalPos next : graph.linked(node)) {
            // Linked positions without a known kind are skipped.
            if (graph.kind(next) != null) out.add(next);
        }
        // The channel is a third edge: paired wireless connectors touch even with
        // no cable between them.
        if (graph.kind(node) == NetworkGraph.Kind.WIRELESS) {
            UUID channel = data.channelOf(node);
            if (channel != null) {
                // Partners are linked only when both ends are wireless, so a stale channel entry
                // for another kind is ignored.
                for (GlobalPos partner : data.channel(channel)) {
                    if (!partner.equals(node)
                            && graph.kind(partner) == NetworkGraph.Kind.WIRELESS) {
                        // A partner may also appear via a cable link and be added twice; the scan
                        // is relied on to handle repeats.
                        out.add(partner);
                    }
                }
            }
        }
        return out;
    }
}
