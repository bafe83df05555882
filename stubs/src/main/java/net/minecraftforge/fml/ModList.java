package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** Host: a present mod (minecraft, forge, the loaded mod and each --with mod). */
    public static void add(String modId, String displayName) {
        INSTANCE.mods.put(modId, new ModContainer(modId, displayName));
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
