/*
 * Builds a server in this JVM and loads its network graph with 65 cable entries, one per chunk. It
 * reports those chunks as loaded and ticks twice to check that stale entries are cleared from at
 * most 64 chunks per tick.
 */
package br.alex.rasgo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.net.NetworkGraph;

import java.io.File;
import java.nio.file.Path;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RasgoEventsTest {
    @TempDir
    Path dir;

    @Test
    void staleGraphEntriesGoAtMost64ChunksATick() {
        MinecraftServer server = new MinecraftServer(new File(dir.toFile(), "world"));
        ServerLevel level = server.m_129783_();
        NetworkGraph graph = RasgoData.get(server).graph();
        // A cable entry in each of 65 chunks where the world holds only air.
        long[] nodes = new long[130];
        // 130 longs hold 65 entries of two each; x = 16 * i gives entry i a chunk of its own.
        for (int i = 0; i < 65; i++) {
            nodes[2 * i] = new BlockPos(16 * i, 64, 0).m_121878_();
            // Second long of each pair: the kind's ordinal shifted left by 6.
            nodes[2 * i + 1] = NetworkGraph.Kind.CABLE.ordinal() << 6;
        }
        CompoundTag dim = new CompoundTag();
        dim.m_128359_("Dim", "minecraft:overworld");
        dim.m_128365_("Nodes", new LongArrayTag(nodes));
        ListTag list = new ListTag();
        list.add(dim);
        graph.load(list);

        RasgoEvents events = new RasgoEvents();
        for (int i = 0; i < 65; i++) events.onChunkLoad(new ChunkEvent.Load(level, level.m_6325_(i, 0)));
        long[] left = new long[2];
        for (int tick = 0; tick < 2; tick++) {
            events.onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            // Counts entries still in the graph after each tick: 65 - 64 = 1 after the first and 0
            // after the second, hence [1, 0].
            left[tick] = IntStream.range(0, 65)
                    .filter(i -> graph.kind(GlobalPos.m_122643_(Level.f_46428_, new BlockPos(16 * i, 64, 0))) != null).count();
        }
        assertEquals("[1, 0]", java.util.Arrays.toString(left));
    }
}
