package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class VoxelShape {
    /** One box in block units (0..1). */
    public VoxelShape(AABB box) {}
}
