package net.minecraft.world.level.material;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class MapColor {
    public static final MapColor f_283947_ = new MapColor();   // stone
    public static final MapColor f_283818_ = new MapColor();   // gray
    public static final MapColor f_283772_ = new MapColor();
    public static final MapColor f_283927_ = new MapColor();
}
