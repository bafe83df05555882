package net.minecraft.world.level.material;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class Fluids {
    public static final Fluid f_76193_ = new Fluid("minecraft:water");
    public static final Fluid f_76195_ = new Fluid("minecraft:lava");

    private Fluids() {
    }
}
