/*
 * Loads a one-dimension NetworkGraph into RasgoData with four nodes in a row and joins the
 * wireless nodes at x 1 and x 100 to one channel. Topology.scan from the device at x 101 must
 * reach the core through that channel. A scan from another node of the same network returns the
 * identical cached object. After one wireless node leaves the channel, a fresh scan sees only the
 * two nodes on its side and no core.
 */
package br.alex.rasgo.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import br.alex.rasgo.core.RasgoData;

import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Core - connector A ... (channel) ... connector B - device: the scan crosses the channel, cached per revision. */
class TopologyTest {
    @TempDir
    Path dir;

    private static GlobalPos at(int x) {
        return GlobalPos.m_122643_(Level.f_46428_, new BlockPos(x, 64, 0));
    }

    /** A graph node: position, then the kind above bit 6 and the west (16) / east (32) link bits. */
    private static long[] node(int x, NetworkGraph.Kind kind, int links) {
        // For example, node(0, CORE, 32) links only east, to x 1, and node(1, WIRELESS, 16) links
        // back west.
        return new long[] {new BlockPos(x, 64, 0).m_121878_(), kind.ordinal() << 6 | links};
    }

    @Test
    void scanCrossesTheChannelAndIsCachedUntilTheRevisionChanges() {
        MinecraftServer server = new MinecraftServer(dir.toFile());
        RasgoData data = RasgoData.get(server);
        // Four nodes of two longs each fill the array of 8 in order.
        long[] nodes = new long[8];
        int i = 0;
        for (long[] n : new long[][] {node(0, NetworkGraph.Kind.CORE, 32), node(1, NetworkGraph.Kind.WIRELESS, 16),
                node(100, NetworkGraph.Kind.WIRELESS, 32), node(101, NetworkGraph.Kind.DEVICE, 16)}) {
            nodes[i++] = n[0];
            nodes[i++] = n[1];
        }
        CompoundTag dim = new CompoundTag();
        dim.m_128359_("Dim", "minecraft:overworld");
        dim.m_128365_("Nodes", new LongArrayTag(nodes));
        ListTag graph = new ListTag();
        graph.add(dim);
        data.graph().load(graph);
        UUID channel = UUID.randomUUID();
        data.join(channel, at(1));
        data.join(channel, at(100));

        var scan = Topology.scan(server, at(101));
        assertEquals(Set.of(at(0), at(1), at(100), at(101)), scan.nodes());
        assertEquals(at(0), scan.core());
        assertSame(scan, Topology.scan(server, at(1)));

        data.leave(at(100));
        var after = Topology.scan(server, at(101));
        assertEquals(Set.of(at(100), at(101)), after.nodes());
        assertNull(after.core());
    }
}
