/*
 * Builds the item storage that network operations run against, and can turn it into a read-only
 * count snapshot. Building it scans the topology from the network's core. Each loaded device block
 * entity found on the scan adds its inventories, and these are wrapped together with the record's
 * own items and its infinite-key check. A missing core or a conflicting scan leaves only the core
 * storage. The snapshot merges core and external counts into one map and groups keys by item so
 * ingredient lookups can skip a full scan.
 */
package br.alex.rasgo.storage;

import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.craft.IngredientMatcher;
import br.alex.rasgo.device.DeviceBlockEntity;
import br.alex.rasgo.engine.craft.Matcher;
import br.alex.rasgo.engine.net.NetworkScan;
import br.alex.rasgo.engine.storage.Inventory;
import br.alex.rasgo.engine.storage.NetworkStorage;
import br.alex.rasgo.item.ItemKey;
import br.alex.rasgo.net.Topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;

/**
 * Composes a network record's storage view: its own core storage plus the
 * inventories the network's devices expose. Building it scans the topology.
 */
public final class StorageView {

    private StorageView() {
    }

    /** The engine view of {@code record}, externals aggregated from every node's devices. */
    public static NetworkStorage<ItemKey> of(MinecraftServer server, NetworkRecord record) {
        // An empty skip set means no device is told to leave anything out.
        return of(server, record, Set.of());
    }

    /** As {@link #of(MinecraftServer, NetworkRecord)}, passing {@code skip} on to each device. */
    public static NetworkStorage<ItemKey> of(MinecraftServer server, NetworkRecord record, Set<GlobalPos> skip) {
        List<NetworkStorage.External<ItemKey>> externals = new ArrayList<>();
        GlobalPos core = record.corePos();
        NetworkScan.Result<GlobalPos> scan = core == null ? null : Topology.scan(server, core);
        // A conflicting scan adds no external inventories at all, not just some of them.
        if (scan != null && !scan.conflict()) {
            for (GlobalPos node : scan.nodes()) {
                ServerLevel level = Topology.loadedLevel(server, node);
                // Nodes in unloaded levels are skipped, so their devices add nothing.
                if (level == null) continue;
                if (level.m_7702_(node.m_122646_()) instanceof DeviceBlockEntity device) {
                    device.addStorage(externals, skip);
                }
            }
        }
        return new NetworkStorage<>(record.items(), externals, record::isInfinite);
    }

    /** All items anywhere on the network, for searching. A transient snapshot. */
    public static Inventory<ItemKey> snapshot(NetworkStorage<ItemKey> net) {
        // The core view is copied so that merging external counts never writes into it.
        Map<ItemKey, Long> totals = new HashMap<>(net.core().view());
        for (NetworkStorage.External<ItemKey> ext : net.externals()) {
            // Handler-backed inventories are summed in one pass over their slots, whereas calling
            // count for each key would rescan every slot per key.
            if (ext.inventory() instanceof HandlerInventory adapter) {
                adapter.counts().forEach((key, count) -> totals.merge(key, count, Long::sum));
                continue;
            }
            for (ItemKey key : ext.inventory().keys()) {
                totals.merge(key, ext.inventory().count(key), Long::sum);
            }
        }
        // Keys whose summed count is zero or less are dropped before the key set and index are
        // built.
        totals.values().removeIf(count -> count <= 0);
        Set<ItemKey> all = new LinkedHashSet<>(totals.keySet());
        Map<Item, List<ItemKey>> byItem = new HashMap<>();
        for (ItemKey key : all) byItem.computeIfAbsent(key.item(), k -> new ArrayList<>()).add(key);
        // Keys grouped by item let simple ingredient lookups skip the full scan.
        return new Inventory<>() {
            @Override
            public long count(ItemKey key) {
                // Counts are frozen at snapshot time; later storage changes are not reflected.
                return totals.getOrDefault(key, 0L);
            }

            @Override
            public boolean isInfinite(ItemKey key) {
                return net.isInfinite(key);
            }

            @Override
            public Collection<ItemKey> keys() {
                return all;
            }

            @Override
            public Collection<ItemKey> candidates(Matcher<ItemKey> matcher) {
                // For a simple ingredient, only keys of its listed items are tested. Each key is
                // still tested, because sharing the item does not guarantee a match, and any other
                // matcher falls back to the default candidate search.
                if (matcher instanceof IngredientMatcher ingredient && ingredient.simple()) {
                    List<ItemKey> out = new ArrayList<>();
                    for (Item item : ingredient.items()) {
                        for (ItemKey key : byItem.getOrDefault(item, List.of())) {
                            if (matcher.test(key)) out.add(key);
                        }
                    }
                    return out;
                }
                return Inventory.super.candidates(matcher);
            }
        };
    }
}
