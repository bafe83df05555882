package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class FMLJavaModLoadingContext {
    private final String modId;
    private final IEventBus modBus = new EventBus();

    /** Host: one context per mod, passed to the @Mod class's constructor. */
    public FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
    }

    /** The mod's own bus: registry, setup and config events. */
    public IEventBus getModEventBus() {
        return modBus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        new ModConfig(type, spec, modId);
    }
}
