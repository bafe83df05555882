/*
 * Stores every network record by id, channels of positions and a NetworkGraph as one SavedData.
 * Records and the graph call back into recordChanged and topologyChanged, which mark the data
 * dirty and drop the lazily built core-position index. Channel membership is kept both ways,
 * channel to positions and position to channel, and join and leave update both maps together.
 * Saving writes networks, channels and graph; loading rebuilds both channel maps from the saved
 * sets.
 */
package br.alex.rasgo.core;

import br.alex.rasgo.Ids;
import br.alex.rasgo.net.NetworkGraph;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Raiz SavedData no overworld. Guarda as redes, os canais das estações e o grafo.
 */
public final class RasgoData extends SavedData {

    private static final String NAME = "rasgo_networks";

    private final Map<UUID, NetworkRecord> networks = new LinkedHashMap<>();
    private final Map<UUID, Set<GlobalPos>> channels = new LinkedHashMap<>();
    private final Map<GlobalPos, UUID> channelOf = new HashMap<>();
    /**
     * The graph reports its edits through topologyChanged, which bumps the revision and marks the
     * data dirty.
     */
    private final NetworkGraph graph = new NetworkGraph(this::topologyChanged);
    /** Índice da posição do core para a rede, refeito sob demanda. */
    private Map<GlobalPos, UUID> coreIndex;
    private long topologyRevision;

    public static RasgoData get(MinecraftServer server) {
        // Looked up in the data storage of the level from m_129783_ under NAME; on first use it is
        // loaded with load or created empty.
        return server.m_129783_().m_8895_()
            .m_164861_(RasgoData::load, RasgoData::new, NAME);
    }

    public NetworkRecord network(UUID id) {
        return id == null ? null : networks.get(id);
    }

    public NetworkRecord create(UUID owner) {
        UUID id = UUID.randomUUID();
        // The record gets recordChanged as its dirty callback, so its later edits mark this data
        // dirty.
        NetworkRecord r = new NetworkRecord(id, owner, this::recordChanged);
        networks.put(id, r);
        recordChanged();
        return r;
    }

    public void delete(UUID id) {
        // Marks dirty only when a record was actually removed; an unknown id does nothing.
        if (networks.remove(id) != null) recordChanged();
    }

    public Collection<NetworkRecord> networks() {
        // Read-only view in insertion order; later additions and removals show through it.
        return Collections.unmodifiableCollection(networks.values());
    }

    /** Rede cujo core está nesta posição, ou null. */
    public NetworkRecord networkAt(GlobalPos pos) {
        // Built from every record with a core position; if two records share a position, the one
        // later in map order wins. An unknown position gives null through network(null).
        if (coreIndex == null) {
            coreIndex = new HashMap<>();
            for (NetworkRecord r : networks.values())
                if (r.corePos() != null) coreIndex.put(r.corePos(), r.id());
        }
        return network(coreIndex.get(pos));
    }

    private void recordChanged() {
        coreIndex = null; // ordem e conteúdo podem ter mudado sob o índice
        m_77762_();
    }

    public NetworkGraph graph() {
        return graph;
    }

    /**
     * Muda a cada alteração dos canais ou do grafo.
     */
    public long topologyRevision() {
        return topologyRevision;
    }

    public void topologyChanged() {
        topologyRevision++;
        // Graph and channel edits also drop the index, like record edits do.
        coreIndex = null;
        m_77762_();
    }

    public Set<GlobalPos> channel(UUID channel) {
        Set<GlobalPos> members = channels.get(channel);
        // An unknown channel gives an empty set; a known one gives a read-only view of its
        // members.
        return members == null ? Set.of() : Collections.unmodifiableSet(members);
    }

    public UUID channelOf(GlobalPos pos) {
        return channelOf.get(pos);
    }

    public void join(UUID channel, GlobalPos pos) {
        UUID previous = channelOf.get(pos);
        // Joining the channel a position already has does nothing and does not bump the revision.
        if (channel.equals(previous)) return;
        // A move first leaves the old channel, which bumps the revision itself, so a move adds two
        // to topologyRevision.
        if (previous != null) leave(pos);
        channels.computeIfAbsent(channel, k -> new LinkedHashSet<>()).add(pos);
        channelOf.put(pos, channel);
        topologyChanged();
    }

    public void leave(GlobalPos pos) {
        UUID channel = channelOf.remove(pos);
        if (channel == null) return;
        Set<GlobalPos> members = channels.get(channel);
        if (members != null) {
            members.remove(pos);
            // A channel left with no members is removed, so no empty channel is saved.
            if (members.isEmpty()) channels.remove(channel);
        }
        topologyChanged();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (NetworkRecord r : networks.values()) list.add(r.save());
        tag.m_128365_("Networks", list);
        ListTag ch = new ListTag();
        channels.forEach((id, members) -> {
            CompoundTag c = new CompoundTag();
            c.m_128362_("Id", id);
            ListTag m = new ListTag();
            for (GlobalPos p : members) m.add(savePos(p));
            c.m_128365_("Members", m);
            ch.add(c);
        });
        tag.m_128365_("Channels", ch);
        tag.m_128365_("Graph", graph.save());
        return tag;
    }

    private static RasgoData load(CompoundTag tag) {
        RasgoData data = new RasgoData();
        for (Tag t : tag.m_128437_("Networks", 10)) {
            // Each loaded record is wired to recordChanged so later edits mark this data dirty;
            // loading itself does not.
            NetworkRecord r = NetworkRecord.load((CompoundTag) t, data::recordChanged);
            data.networks.put(r.id(), r);
        }
        for (Tag t : tag.m_128437_("Channels", 10)) {
            CompoundTag c = (CompoundTag) t;
            UUID id = c.m_128342_("Id");
            Set<GlobalPos> members = new LinkedHashSet<>();
            for (Tag m : c.m_128437_("Members", 10)) members.add(loadPos((CompoundTag) m));
            // Empty member lists are skipped, matching leave(), which does not keep empty sets.
            if (members.isEmpty()) continue;
            data.channels.put(id, members);
            // channelOf is not saved; it is rebuilt here from the member sets.
            for (GlobalPos p : members) data.channelOf.put(p, id);
        }
        data.graph.load(tag.m_128437_("Graph", 10));
        return data;
    }

    /**
     * Same Dim and Pos layout that NetworkRecord uses for its core position.
     */
    public static CompoundTag savePos(GlobalPos p) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Dim", p.m_122640_().m_135782_().toString());
        t.m_128356_("Pos", p.m_122646_().m_121878_());
        return t;
    }

    public static GlobalPos loadPos(CompoundTag t) {
        ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_, Ids.parse(t.m_128461_("Dim")));
        return GlobalPos.m_122643_(dim, BlockPos.m_122022_(t.m_128454_("Pos")));
    }
}
