package net.minecraft.world.phys;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    /**
     * The location is dropped, while the game's class keeps it.
     */
    protected HitResult(Vec3 location) {}

    public abstract Type m_6662_();
}
