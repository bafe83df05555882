package br.alex.rasgo.core;

import br.alex.rasgo.registry.RasgoBlockEntities;
import br.alex.rasgo.registry.RasgoBlocks;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

/**
 * Holds the id of its network; the storage and access rules live server-side in
 * {@code RasgoData} under that id.
 */
public final class CoreBlockEntity extends BlockEntity {

    /**
     * Written to every save; load never reads it back.
     */
    private static final String NO_CARRY = "rasgo";

    private UUID network;

    private LazyOptional<IItemHandler> handler = LazyOptional.empty();

    /** Set when the block is broken by a creative player. See {@code CoreBlock.m_5707_}. */
    private boolean creativeBreak;

    public CoreBlockEntity(BlockPos pos, BlockState state) {
        super(RasgoBlockEntities.CORE.get(), pos, state);
    }

    public UUID network() {
        return network;
    }

    void attach(UUID id) {
        // Attaching the same id again does nothing, which also avoids deleting the current
        // network.
        if (id.equals(network)) return;
        UUID previous = this.network;
        this.network = id;
        m_6596_();
        // A previous network left without content is deleted.
        if (previous != null && m_58904_() instanceof ServerLevel server) {
            RasgoData data = RasgoData.get(server.m_7654_());
            NetworkRecord old = data.network(previous);
            if (old != null && !old.hasContent()) data.delete(previous);
        }
        // The new network's chunk-loading setting may differ from the old one.
        refreshChunkLoading();
    }

    /**
     * Resolves the record behind this block, creating one on first touch. Only valid on
     * the server.
     */
    public NetworkRecord record() {
        // The client always gets null; callers must handle that.
        if (!(m_58904_() instanceof ServerLevel server)) return null;
        RasgoData data = RasgoData.get(server.m_7654_());
        NetworkRecord r = data.network(network);
        GlobalPos here = GlobalPos.m_122643_(m_58904_().m_46472_(), f_58858_);

        // The record names another position: check which core really owns it.
        if (r != null && !here.equals(r.corePos())) r = reconcile(server, data, r, here);

        if (r == null) {
            // No usable network: start a fresh one at this block.
            r = data.create(null);
            r.setCorePos(here);
            this.network = r.id();
            m_6596_();
        }
        return r;
    }

    /**
     * Called when the record's core position is not this block.
     *
     * @return the network this block may serve, or null when another core owns it and
     *         this block should get a network of its own
     */
    private NetworkRecord reconcile(ServerLevel server, RasgoData data, NetworkRecord r, GlobalPos here) {
        GlobalPos there = r.corePos();

        if (there != null) {
            ServerLevel other = server.m_7654_().m_129880_(there.m_122640_());
            // Reading the block entity there can load that chunk. The network must match too, so a
            // core that moved on to another network counts as gone.
            if (other != null && other.m_46865_(there.m_122646_()).m_7702_(there.m_122646_())
                    instanceof CoreBlockEntity core && r.id().equals(core.network())) {
                // Another core still claims this network: this block is a copy.
                this.network = null;
                m_6596_();
                return null;
            }
        }

        // The recorded core is gone or no longer claims the network: move it here.
        r.setCorePos(here);
        refreshChunkLoading();
        return r;
    }

    /**
     * Releases the chunk and detaches the network. A network with content is stored in
     * the dropped core; an empty one is deleted.
     */
    void packUp(ServerLevel server, BlockPos pos) {
        RasgoData data = RasgoData.get(server.m_7654_());
        NetworkRecord r = data.network(network);
        // The chunk is released before detaching, whatever the network's setting is.
        ChunkLoading.release(server, pos);
        ItemStack drop = new ItemStack(RasgoBlocks.CORE.get());
        // Content decides whether the network survives; an empty one is deleted rather than left
        // without a core.
        boolean keep = r != null && r.hasContent();
        if (r != null) {
            r.setCorePos(null);
            if (keep) ChargedCoreItem.store(drop, r);
            else data.delete(r.id());
        }
        // A creative break drops the core only when it carries content.
        if (keep || !creativeBreak) {
            Block.m_49840_(server, pos, drop);
        }
        // Cleared so the removed entity no longer points at the network.
        this.network = null;
    }

    void markCreativeBreak() {
        this.creativeBreak = true;
    }

    /** Holds the chunk, or lets it go, to match the network's chunk-loading setting. */
    public void refreshChunkLoading() {
        if (!(m_58904_() instanceof ServerLevel server)) return;
        NetworkRecord r = RasgoData.get(server.m_7654_()).network(network);
        // A null record releases the chunk, so a missing network never keeps one loaded.
        if (r != null && r.chunkLoading()) ChunkLoading.hold(server, f_58858_);
        else ChunkLoading.release(server, f_58858_);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (m_58904_() instanceof ServerLevel) refreshChunkLoading();
        // Created here, not in the constructor, because it needs the level; before onLoad the
        // capability stays empty.
        this.handler = LazyOptional.of(() -> new CoreItemHandler(this));
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Outside callers holding the optional must see it end when the block goes away.
        handler.invalidate();
    }

    /**
     * Exposes the network's items as an item handler.
     */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) return handler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (network != null) tag.m_128362_("Network", network);
        tag.m_128359_("Lock", NO_CARRY);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.network = tag.m_128403_("Network") ? tag.m_128342_("Network") : null;
    }
}
