package com.mojang.blaze3d.platform;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Lighting {
    /** setupForFlatItems */
    public static void m_84930_() {
    }

    /** setupFor3DItems */
    public static void m_84931_() {
    }
}
