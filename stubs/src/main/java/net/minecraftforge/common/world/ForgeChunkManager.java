package net.minecraftforge.common.world;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class ForgeChunkManager {
    private static final Map<String, LoadingValidationCallback> CALLBACKS = new LinkedHashMap<>();

    private ForgeChunkManager() {
    }

    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper helper);
    }

    /** One mod's block-owned tickets, as its validation callback sees them. */
    public record TicketHelper(Tickets tickets, String modId) {
        /** Owner position -> packed chunk positions it forces (a copy). */
        public Map<BlockPos, Set<Long>> getBlockTickets() {
            return new LinkedHashMap<>(tickets.owners(modId));
        }

        public void removeAllTickets(BlockPos owner) {
            if (tickets.owners(modId).remove(owner) != null) tickets.m_77762_();
        }
    }

    /** A level's tickets (mod -> owner -> chunks), kept as the level's data/forge_chunks.dat. */
    public static final class Tickets extends SavedData {
        private final Map<String, Map<BlockPos, Set<Long>>> byMod = new LinkedHashMap<>();

        Map<BlockPos, Set<Long>> owners(String modId) {
            return byMod.computeIfAbsent(modId, k -> new LinkedHashMap<>());
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            byMod.forEach((mod, owners) -> owners.forEach((owner, chunks) -> {
                CompoundTag t = new CompoundTag();
                t.m_128359_("Mod", mod);
                t.m_128356_("Owner", owner.m_121878_());
                t.m_128365_("Chunks", new LongArrayTag(chunks.stream().mapToLong(Long::longValue).toArray()));
                list.add(t);
            }));
            tag.m_128365_("Tickets", list);
            return tag;
        }

        static Tickets load(CompoundTag tag) {
            Tickets t = new Tickets();
            ListTag list = tag.m_128437_("Tickets", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                Set<Long> chunks = t.owners(e.m_128461_("Mod")).computeIfAbsent(BlockPos.m_122022_(e.m_128454_("Owner")), k -> new LinkedHashSet<>());
                for (long c : e.m_128467_("Chunks")) chunks.add(c);
            }
            return t;
        }
    }

    private static Tickets tickets(ServerLevel level) {
        return level.m_8895_().m_164861_(Tickets::load, Tickets::new, "forge_chunks");
    }

    public static void setForcedChunkLoadingCallback(String modId, LoadingValidationCallback callback) {
        CALLBACKS.put(modId, callback);
    }

    /** Adds or removes a block-owned ticket; every chunk stays loaded here, the ticket is recorded and saved. */
    public static boolean forceChunk(ServerLevel level, String modId, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        // The ticking flag is ignored and one chunk set is kept per owner, while Forge keeps
        // ticking and non-ticking tickets apart.
        Tickets t = tickets(level);
        Map<BlockPos, Set<Long>> owners = t.owners(modId);
        Set<Long> chunks = owners.computeIfAbsent(owner.m_7949_(), k -> new LinkedHashSet<>());
        long chunk = ChunkPos.m_45589_(chunkX, chunkZ);
        boolean changed = add ? chunks.add(chunk) : chunks.remove(chunk);
        if (chunks.isEmpty()) owners.remove(owner);
        if (changed) t.m_77762_();
        return changed;
    }

    /** Host, after the world loads: each mod's callback may drop tickets it no longer wants. */
    public static void reinstatePersistentChunks(ServerLevel level) {
        CALLBACKS.forEach((mod, callback) -> callback.validateTickets(level, new TicketHelper(tickets(level), mod)));
    }

    /** Host: mod -> owner -> forced chunk, for listing. */
    public static Map<String, Map<BlockPos, Set<Long>>> blockTickets(ServerLevel level) {
        return tickets(level).byMod;
    }
}
