package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.Util;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class MinecraftServer {
    private final File worldDir;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private int tickCount;

    /** One overworld saved under worldDir (DIR/saves/world). */
    public MinecraftServer(File worldDir) {
        this.worldDir = worldDir;
        this.overworld = new ServerLevel(this, Level.f_46428_, new File(worldDir, "data"));
    }

    public File worldDir() { return worldDir; }
    public ServerLevel m_129783_() { return overworld; }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        // Only the overworld exists here, so any other dimension gives null; the game looks the
        // key up among all its loaded levels.
        return dimension == overworld.m_46472_() ? overworld : null;
    }

    public PlayerList m_6846_() { return playerList; }
    public GameProfileCache m_129927_() { return profileCache; }

    /** Advances the clock (Util millis = ticks * 50) and ticks the level; the host wraps it in the tick events. */
    public void m_5705_(BooleanSupplier hasTime) {
        tickCount++;
        Util.millis = tickCount * 50L;
        overworld.m_8793_(hasTime);
    }

    /** level.dat (blocks, clock, known profiles, ops), data/*.dat, playerdata/*.dat. */
    public void saveWorld() {
        // Blocks, profiles and op levels all go into this one level.dat; the game keeps chunks in
        // region files, ops in ops.json and profiles in usercache.json.
        CompoundTag root = new CompoundTag();
        root.m_128365_("Level", overworld.saveBlocks());
        root.m_128405_("TickCount", tickCount);
        ListTag profiles = new ListTag();
        for (GameProfile p : profileCache.profiles()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Id", p.getId());
            t.m_128359_("Name", p.getName());
            t.m_128405_("Op", playerList.opLevel(p.getId()));
            profiles.add(t);
        }
        root.m_128365_("Profiles", profiles);
        try {
            worldDir.mkdirs();
            NbtIo.m_128944_(root, new File(worldDir, "level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        overworld.m_8895_().m_78151_();
        playerList.m_11302_();
    }

    /** Reads level.dat if present; returns the chunks that hold blocks (for ChunkEvent.Load). */
    public Set<ChunkPos> loadWorld() {
        File f = new File(worldDir, "level.dat");
        if (!f.exists()) return Set.of();
        try {
            CompoundTag root = NbtIo.m_128937_(f);
            tickCount = root.m_128451_("TickCount");
            Util.millis = tickCount * 50L;
            ListTag profiles = root.m_128437_("Profiles", 10);
            for (int i = 0; i < profiles.size(); i++) {
                CompoundTag t = profiles.m_128728_(i);
                profileCache.m_10991_(new GameProfile(t.m_128342_("Id"), t.m_128461_("Name")));
                playerList.setOp(t.m_128342_("Id"), t.m_128451_("Op"));
            }
            return overworld.loadBlocks(root.m_128469_("Level"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
