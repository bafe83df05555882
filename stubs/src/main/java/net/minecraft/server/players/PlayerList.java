package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }
    public MinecraftServer m_7873_() { return server; }
    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public int opLevel(UUID id) { return ops.getOrDefault(id, 0); }

    public void setOp(UUID id, int level) {
        if (level <= 0) ops.remove(id);
        else ops.put(id, level);
    }

    private File file(UUID id) { return new File(server.worldDir(), "playerdata/" + id + ".dat"); }

    /** Logs a player in (or returns the one logged in): saved data if any, else at the spawn. */
    public ServerPlayer login(GameProfile profile) {
        ServerPlayer online = m_11259_(profile.getId());
        // A second login with the same id returns the player already online; the game instead
        // disconnects the older session.
        if (online != null) return online;
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), profile);
        File f = file(profile.getId());
        try {
            if (f.exists()) p.m_20258_(NbtIo.m_128937_(f));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.m_129927_().m_10991_(profile);
        players.add(p);
        server.m_129783_().m_7967_(p);
        return p;
    }

    /** Writes every online player to playerdata/<uuid>.dat. */
    public void m_11302_() {
        for (ServerPlayer p : players) {
            try {
                file(p.m_20148_()).getParentFile().mkdirs();
                // Written in place; the game writes a temporary file first and keeps the previous
                // one as .dat_old.
                NbtIo.m_128944_(p.m_20240_(new CompoundTag()), file(p.m_20148_()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
