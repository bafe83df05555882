package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }
    private File file(String name) { return new File(dataFolder, name + ".dat"); }

    /** The cached data, else read from DIR/data/<name>.dat, else created. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            File f = file(name);
            try {
                data = f.exists() ? load.apply(NbtIo.m_128937_(f).m_128469_("data")) : create.get();
            } catch (IOException e) {
                // A failed read throws here, while the game logs it and falls back to newly
                // created data.
                throw new UncheckedIOException(e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty data file. */
    public void m_78151_() { cache.forEach((name, data) -> data.m_77757_(file(name))); }
}
