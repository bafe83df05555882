/*
 * Keeps an in-memory adjacency index of networked blocks, per dimension, keyed by the long from
 * BlockPos.m_121878_, where each entry stores a Kind and the set of directions it links through.
 * refresh recomputes the links of one position against its six neighbours and mirrors each link
 * onto the neighbour's entry, while remove deletes an entry and clears the neighbours' back-links.
 * A parallel per-chunk index lets validateChunk find and remove entries whose block is no longer a
 * NetworkNode. Both mutators run the changed callback; save and load turn the index into NBT as
 * pairs of longs.
 */
package br.alex.rasgo.net;

import br.alex.rasgo.Ids;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Adjacency index over the networked blocks of all dimensions. Links are kept symmetric between neighbours and
 * resolved by the blocks' own connectivity hooks.
 */
public final class NetworkGraph {
    /**
     * Ordinals are stored by save, so reordering constants changes the meaning of saved data;
     * appending is read back unchanged.
     */
    public enum Kind { CORE, CABLE, DEVICE, WIRELESS }

    private record Node(Kind kind, EnumSet<Direction> links) {
    }

    /**
     * Dimension to packed position to node; each Node's links set is mutable and edited in place
     * when a neighbour refreshes or is removed.
     */
    private final Map<ResourceKey<Level>, Map<Long, Node>> nodes = new HashMap<>();
    /**
     * Dimension to chunk key to the packed positions in that chunk; put always fills this
     * alongside nodes, so a dimension present in nodes is also present here.
     */
    private final Map<ResourceKey<Level>, Map<Long, Set<Long>>> byChunk =
            new HashMap<>();
    /**
     * Run after a refresh and after a remove that found an entry; load does not run it.
     */
    private final Runnable changed;

    public NetworkGraph(Runnable changed) {
        this.changed = changed;
    }

    public Kind kind(GlobalPos pos) {
        Node n = node(pos.m_122640_(), pos.m_122646_().m_121878_());
        return n == null ? null : n.kind();
    }

    /** Directions along which a block of this position has accepted connections. */
    public Set<Direction> links(GlobalPos pos) {
        Node n = node(pos.m_122640_(), pos.m_122646_().m_121878_());
        // The view wraps the node's own set, so it shows in-place edits from neighbours, but not a
        // later refresh of this position, which stores a new set.
        return n == null ? Set.of() : Collections.unmodifiableSet(n.links());
    }

    private Node node(ResourceKey<Level> dim, long pos) {
        Map<Long, Node> m = nodes.get(dim);
        return m == null ? null : m.get(pos);
    }

    /** Re-reads the neighbourhood of a position: the block's own entry and its physical neighbours. */
    public void refresh(ServerLevel level, BlockPos pos) {
        ResourceKey<Level> dim = level.m_46472_();
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof NetworkNode self)) {
            remove(dim, pos);
            return;
        }
        Node old = node(dim, pos.m_121878_());
        // Starting from a copy of the old links keeps the state of any direction skipped below,
        // instead of dropping it.
        EnumSet<Direction> links = old == null ? EnumSet.noneOf(Direction.class) : EnumSet.copyOf(old.links());
        for (Direction d : Direction.values()) {
            BlockPos next = pos.m_121945_(d);
            // When level.m_46749_ is false for the neighbour, this direction is skipped, leaving
            // both this side's link and the neighbour's entry as they were.
            if (!level.m_46749_(next)) continue;
            BlockState other = level.m_8055_(next);
            // A link needs both blocks to agree, each asked about its own side, so a one-sided
            // connects never yields a link.
            boolean link = self.connects(level, pos, state, d)
                    && other.m_60734_() instanceof NetworkNode n && n.connects(level, next, other, d.m_122424_());
            if (link) links.add(d); else links.remove(d);
            // create the neighbour's entry if needed and mirror the link on its side:
            Node neighbour = node(dim, next.m_121878_());
            if (neighbour == null && link) {
                // The cast cannot fail here, because link being true means the instanceof in the
                // check above succeeded.
                neighbour = new Node(((NetworkNode) other.m_60734_()).graphKind(), EnumSet.noneOf(Direction.class));
                put(dim, next, neighbour);
            }
            // An existing neighbour has its back-link set or cleared to match; a missing neighbour
            // with no link gets no entry.
            if (neighbour != null) {
                if (link) neighbour.links().add(d.m_122424_());
                else neighbour.links().remove(d.m_122424_());
            }
        }
        // The entry is replaced, not edited, so the old links set is no longer the one stored.
        put(dim, pos, new Node(self.graphKind(), links));
        // Runs on every refresh of a node, even when no link changed.
        changed.run();
    }

    public void remove(ResourceKey<Level> dim, BlockPos pos) {
        Map<Long, Node> m = nodes.get(dim);
        if (m != null && m.remove(pos.m_121878_()) != null) {
            Set<Long> set = byChunk.get(dim).get(ChunkPos.m_151388_(pos));
            if (set != null) set.remove(pos.m_121878_());
            // neighbours lose their side of the link:
            for (Direction d : Direction.values()) {
                Node neighbour = m.get(pos.m_121945_(d).m_121878_());
                if (neighbour != null) neighbour.links().remove(d.m_122424_());
            }
            changed.run();
        }
    }

    /** Drops the entries of a chunk whose block is no longer a network node. */
    public void validateChunk(ServerLevel level, ChunkPos chunk) {
        Map<Long, Set<Long>> index = byChunk.get(level.m_46472_());
        if (index == null) {
            return;
        }
        Set<Long> positions = index.get(chunk.m_45588_());
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Iterates over a copy because remove deletes from the same set during the loop.
        for (long p : Set.copyOf(positions)) {
            BlockPos pos = BlockPos.m_122022_(p);
            if (!(level.m_8055_(pos).m_60734_() instanceof NetworkNode)) remove(level.m_46472_(), pos);
        }
    }

    private void put(ResourceKey<Level> dim, BlockPos pos, Node n) {
        nodes.computeIfAbsent(dim, k -> new HashMap<>()).put(pos.m_121878_(), n);
        byChunk.computeIfAbsent(dim, k -> new HashMap<>())
                .computeIfAbsent(ChunkPos.m_151388_(pos), k -> new HashSet<>())
                .add(pos.m_121878_());
    }

    public ListTag save() {
        ListTag list = new ListTag();
        nodes.forEach((dim, map) -> {
            CompoundTag d = new CompoundTag();
            d.m_128359_("Dim", dim.m_135782_().toString());
            // Two longs per node: the packed position, then the kind and link bits.
            long[] packed = new long[map.size() * 2];
            int i = 0;
            for (var e : map.entrySet()) {
                packed[i++] = e.getKey();
                // kind above bit 6, one link bit per direction below
                int bits = e.getValue().kind().ordinal() << 6;
                for (Direction dir : e.getValue().links()) bits |= 1 << dir.ordinal();
                packed[i++] = bits;
            }
            d.m_128365_("Nodes", new LongArrayTag(packed));
            list.add(d);
        });
        return list;
    }

    public void load(ListTag list) {
        // Loading replaces the whole index rather than merging into it.
        nodes.clear();
        byChunk.clear();
        Kind[] kinds = Kind.values();
        for (Tag t : list) {
            CompoundTag d = (CompoundTag) t;
            ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_, Ids.parse(d.m_128461_("Dim")));
            long[] packed = d.m_128467_("Nodes");
            // A trailing odd long without its partner is ignored.
            for (int i = 0; i + 1 < packed.length; i += 2) {
                int bits = (int) packed[i + 1];
                EnumSet<Direction> links = EnumSet.noneOf(Direction.class);
                for (Direction dir : Direction.values()) {
                    if ((bits & (1 << dir.ordinal())) != 0) links.add(dir);
                }
                int kind = bits >> 6;
                // Entries whose kind ordinal is out of range of Kind are skipped.
                if (kind < 0 || kind >= kinds.length) continue;
                put(dim, BlockPos.m_122022_(packed[i]), new Node(kinds[kind], links));
            }
        }
    }

    public Set<GlobalPos> linked(GlobalPos pos) {
        Node n = node(pos.m_122640_(), pos.m_122646_().m_121878_());
        if (n == null) {
            return Set.of();
        }
        // The LinkedHashMap keeps the links' enum order, so positions come back in Direction
        // ordinal order.
        Map<GlobalPos, Boolean> out = new LinkedHashMap<>();
        for (Direction d : n.links()) out.put(GlobalPos.m_122643_(pos.m_122640_(), pos.m_122646_().m_121945_(d)), true);
        return out.keySet();
    }
}
