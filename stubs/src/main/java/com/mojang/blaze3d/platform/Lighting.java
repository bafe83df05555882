package com.mojang.blaze3d.platform;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Lighting {
    /** Whether item lighting is set up for flat (sprite) items; nothing is lit, so it is only kept. */
    public static boolean flatItems;

    /** setupForFlatItems */
    public static void m_84930_() {
        flatItems = true;
    }

    /** setupFor3DItems */
    public static void m_84931_() {
        flatItems = false;
    }
}
