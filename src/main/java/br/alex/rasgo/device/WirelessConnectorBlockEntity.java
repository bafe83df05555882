package br.alex.rasgo.device;

import br.alex.rasgo.core.ChunkLoading;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.net.Topology;
import br.alex.rasgo.registry.RasgoBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Pairing state of one {@link WirelessConnectorBlock}. The channel membership lives in {@link RasgoData}; the
 * block entity holds the keep-alive ticket while its channel is alive and remembers who placed the block.
 */
public final class WirelessConnectorBlockEntity extends BlockEntity {
    private static final String NO_CARRY = "rasgo";

    private UUID owner;

    public WirelessConnectorBlockEntity(BlockPos pos, BlockState state) {
        super(RasgoBlockEntities.WIRELESS.get(), pos, state);
    }

    public UUID owner() {
        return owner;
    }

    void setOwner(UUID owner) {
        this.owner = owner;
        m_6596_();
    }

    public GlobalPos globalPos() {
        // Throws if the level is not yet set; callers must run after placement in a level.
        return GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_);
    }

    /** Current channel, or {@code null} while unpaired. */
    public UUID channel() {
        return f_58857_ instanceof ServerLevel server ? RasgoData.get(server.m_7654_()).channelOf(globalPos()) : null;
    }

    /** Op bypass, else the owner (or anyone while unowned), else the network's configure right. */
    public boolean canConfigure(ServerPlayer p) {
        // Unlike DeviceBlockEntity, the owner check comes before the network check, so the owner
        // keeps rights even when networked.
        if (p.m_20310_(2) || owner == null || owner.equals(p.m_20148_())) return true;
        NetworkRecord r = Topology.networkOf(p.f_8924_, globalPos());
        return r != null && r.access().allows(p.m_20148_(), false, Access.Action.CONFIGURE_DEVICES);
    }

    /** Joins {@code channel} (or mints one) and holds the keep-alive. @return the channel. */
    public UUID join(UUID channel) {
        // Casts without checking; call only on the server side.
        ServerLevel server = (ServerLevel) f_58857_;
        // A null channel mints a new random id, making this connector the first member.
        UUID id = channel != null ? channel : UUID.randomUUID();
        RasgoData.get(server.m_7654_()).join(id, globalPos());
        // Held on every join, whether the channel was new or existing.
        ChunkLoading.hold(server, f_58858_);
        return id;
    }

    /** Leaves the channel and releases the keep-alive. */
    public void leave() {
        ServerLevel server = (ServerLevel) f_58857_;
        RasgoData.get(server.m_7654_()).leave(globalPos());
        ChunkLoading.release(server, f_58858_);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ instanceof ServerLevel server && channel() != null) {
            // Chunk tickets are not saved with the block entity, so a paired connector must take
            // its ticket again when loaded.
            ChunkLoading.hold(server, f_58858_); // re-arm the keep-alive after loading
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
        // Written on every save; load never reads it back.
        tag.m_128359_("Lock", NO_CARRY);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }
}
