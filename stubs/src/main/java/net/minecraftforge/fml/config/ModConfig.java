package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private static final List<ModConfig> ALL = new ArrayList<>();

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        ALL.add(this);
    }

    /** <modid>-<type>.toml */
    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /** Host: loads every registered COMMON/CLIENT config from dir (defaults written when missing). */
    public static void loadAll(Path dir) {
        for (ModConfig c : ALL) {
            if (c.type != Type.SERVER) c.spec.load(dir.resolve(c.getFileName()));
        }
    }
}
