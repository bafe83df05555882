package net.minecraftforge.fml.event.lifecycle;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
