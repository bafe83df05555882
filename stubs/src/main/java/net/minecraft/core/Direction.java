package net.minecraft.core;

import java.util.Locale;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int dx, dy, dz, data2d;

    Direction(int dx, int dy, int dz, int data2d) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.data2d = data2d;
    }

    public int m_122429_() { return dx; }
    public int m_122430_() { return dy; }
    public int m_122431_() { return dz; }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    public String m_122433_() { return name().toLowerCase(Locale.ROOT); }

    public static Direction m_122402_(String name) {
        for (Direction d : values()) if (d.m_122433_().equals(name)) return d;
        return null;
    }

    /**
     * Negative values wrap by floorMod here, so -1 gives EAST; the game takes the absolute
     * remainder, giving WEST.
     */
    public static Direction m_122407_(int data2d) {
        for (Direction d : values()) if (d.data2d == Math.floorMod(data2d, 4)) return d;
        return NORTH;
    }

    /** The horizontal direction a yaw (degrees, 0 = south) faces. */
    public static Direction m_122364_(double yaw) { return m_122407_((int) Math.floor(yaw / 90.0 + 0.5)); }
    public float m_122435_() { return data2d * 90F; }

    @Override
    public String toString() { return m_122433_(); }
}
