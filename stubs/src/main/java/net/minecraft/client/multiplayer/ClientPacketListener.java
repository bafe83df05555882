package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ClientPacketListener {
    /** The tab list: players online on the server. */
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    /** Host hook: a player logged in. */
    public void addPlayer(GameProfile profile) {
        players.put(profile.getId(), new PlayerInfo(profile));
    }

    /** getPlayerInfo */
    public PlayerInfo m_104949_(UUID id) {
        return players.get(id);
    }
}
