package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class VoxelShape {
    private final AABB box;

    /** One box in block units (0..1). */
    public VoxelShape(AABB box) { this.box = box; }
    public AABB m_83215_() { return box; }
}
