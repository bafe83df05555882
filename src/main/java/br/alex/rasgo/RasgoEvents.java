package br.alex.rasgo;

import br.alex.rasgo.command.RasgoCommands;
import br.alex.rasgo.core.CoreBlockEntity;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.craft.RecipeIndex;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.magnet.MagnetService;
import br.alex.rasgo.registry.RasgoItems;
import br.alex.rasgo.text.Notice;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Server-side game events: core protection, magnet hooks, chunk validation, recipe index, guide book. */
public final class RasgoEvents {

    /** Loaded chunks are validated gradually instead of during level load. */
    private record PendingChunk(ServerLevel level, ChunkPos pos) {
    }

    /**
     * The queue is plain and unsynchronized; it is only touched from server-thread events and is
     * cleared of other servers' levels on server start so an earlier session's are never validated.
     */
    private static final Deque<PendingChunk> CHUNKS = new ArrayDeque<>();

    /** Stops players the network does not allow from breaking a core; tells the magnet about broken blocks. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onBreak(BlockEvent.BreakEvent e) {
        // Only a real server player is checked, so a break with no ServerPlayer skips both the
        // core protection and the magnet.
        if (e.getPlayer() instanceof ServerPlayer p) {
            if (e.getLevel().m_7702_(e.getPos()) instanceof CoreBlockEntity core) {
                NetworkRecord r = core.record();
                // A core with no network record can be broken by anyone; the second argument
                // passes whether the player has permission level 2.
                if (r != null && !r.access().allows(p.m_20148_(), p.m_20310_(2), Access.Action.BREAK_CORE)) {
                    e.setCanceled(true);
                    Notice.error(p, "message.rasgo.cannot_break");
                    // Returning skips the magnet, so a cancelled break is never reported as
                    // broken.
                    return;
                }
            }

            MagnetService.blockBroken(p, e.getPos());
        }
    }

    /** A dropped stack may be captured by the magnet before it enters the world. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onJoin(EntityJoinLevelEvent e) {
        // Only server-side joins are captured; the client level is skipped so a drop is never
        // taken twice.
        if (!e.getLevel().f_46443_ && e.getEntity() instanceof ItemEntity item) {
            if (MagnetService.captureDrop(item)) {
                e.setCanceled(true);
            }
        }
    }

    /** Magnet work for each player, every tick. */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase == TickEvent.Phase.END && e.player instanceof ServerPlayer p) {
            MagnetService.playerTick(p);
        }
    }

    /** Queue a freshly loaded chunk. */
    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load e) {
        if (e.getLevel() instanceof ServerLevel level) {
            CHUNKS.add(new PendingChunk(level, e.getChunk().m_7697_()));
        }
    }

    /**
     * End of every server tick: validate queued chunks against the network
     * graph, a bounded number per tick.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // The magnet's end-of-tick work runs before chunk validation, on every tick, even when the
        // queue is empty.
        MagnetService.endTick();

        // At most 64 chunks are validated per tick; a burst of 640 loads takes 10 ticks to drain.
        // A chunk found unloaded still uses one unit of the budget.
        int budget = 64;
        while (!CHUNKS.isEmpty() && budget-- > 0) {
            PendingChunk chunk = CHUNKS.poll();
            // The chunk may have been unloaded since it was queued.
            if (!chunk.level().m_7232_(chunk.pos().f_45578_, chunk.pos().f_45579_)) continue;
            RasgoData.get(e.getServer()).graph().validateChunk(chunk.level(), chunk.pos());
        }
    }

    /** Datapacks reloaded: drop the recipe index. */
    @SubscribeEvent
    public void onReload(AddReloadListenerEvent e) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The server can be null while the listener is added, as on the first world load, and then
        // there is nothing to invalidate.
        if (server != null) RecipeIndex.invalidate(server);
    }

    /** A full datapack sync drops the recipe index. */
    @SubscribeEvent
    public void onDatapackSync(OnDatapackSyncEvent e) {
        // A null player means a sync to everyone after a reload; a single player's login sync
        // leaves the index alone.
        if (e.getPlayer() == null) {
            RecipeIndex.invalidate(e.getPlayerList().m_7873_());
        }
    }

    /** Drop per-session state and warm the recipe index. */
    @SubscribeEvent
    public void onStarted(ServerStartedEvent e) {
        // The spawn and forced chunks of this server load before it has started, so they stay.
        CHUNKS.removeIf(c -> c.level().m_7654_() != e.getServer());
        long start = System.nanoTime();
        // Building the index here moves its cost to start-up rather than the first terminal use.
        RecipeIndex.get(e.getServer());
        Rasgo.LOG.info("RASGO recipe index ready in {} ms", (System.nanoTime() - start) / 1_000_000);
    }

    /** Hand every new player a guide book once. */
    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        CompoundTag data = p.getPersistentData();
        if (data.m_128471_("rasgo_guide_given")) return;
        // The flag is set before the book is given, so a full inventory still counts as given and
        // the book is never handed out twice.
        data.m_128379_("rasgo_guide_given", true);
        ItemStack book = new ItemStack(RasgoItems.GUIDE_BOOK.get());
        if (!p.m_150109_().m_36054_(book)) {
            // With no free slot the book is dropped at the player's feet.
            p.m_36176_(book, false);
        }
    }

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent e) {
        RasgoCommands.register(e.getDispatcher());
    }
}
