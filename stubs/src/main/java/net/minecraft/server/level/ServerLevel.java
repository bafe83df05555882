package net.minecraft.server.level;

import java.io.File;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer m_7654_() { return server; }
    public DimensionDataStorage m_8895_() { return dataStorage; }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities()) if (e.m_20148_().equals(id) && !e.m_213877_()) return e;
        return null;
    }

    /** One game tick: the clock, entities other than players, then block-entity tickers. */
    public void m_8793_(BooleanSupplier hasTime) {
        // Weather, chunk and scheduled block ticks that the game's level runs are not run here.
        gameTime++;
        tickEntities();
        m_46463_();
    }
}
