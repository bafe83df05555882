/*
 * Adds and removes Forge forced-chunk tickets under the "rasgo" id, each owned by a block position
 * and covering the chunk that contains it. On level load, saved tickets whose owner block is no
 * longer a network node are dropped.
 */
package br.alex.rasgo.core;

import br.alex.rasgo.net.NetworkNode;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.world.ForgeChunkManager;

/**
 * Forced-chunk tickets held by cores.
 */
public final class ChunkLoading {

    private ChunkLoading() {
    }

    public static void hold(ServerLevel level, BlockPos pos) {
        ChunkPos c = new ChunkPos(pos);
        // hold and release both pass true as the last flag, so release removes the same kind of
        // ticket that hold added.
        ForgeChunkManager.forceChunk(level, "rasgo", pos, c.f_45578_, c.f_45579_, true, true);
    }

    public static void release(ServerLevel level, BlockPos pos) {
        ChunkPos c = new ChunkPos(pos);
        ForgeChunkManager.forceChunk(level, "rasgo", pos, c.f_45578_, c.f_45579_, false, true);
    }

    public static void register() {
        // On load, drop tickets whose owner is no longer a network block.
        ForgeChunkManager.setForcedChunkLoadingCallback("rasgo", (level, helper) -> {
            for (BlockPos owner : helper.getBlockTickets().keySet()) {
                if (!(level.m_8055_(owner).m_60734_() instanceof NetworkNode)) helper.removeAllTickets(owner);
            }
        });
    }
}
