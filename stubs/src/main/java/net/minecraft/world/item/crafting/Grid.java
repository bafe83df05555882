package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

/** Stand-in helper: a crafting container is read as a square grid (3x3 for 9 slots). */
final class Grid {
    private Grid() {
    }

    static int side(Container c) {
        return (int) Math.round(Math.sqrt(c.m_6643_()));
    }
}
