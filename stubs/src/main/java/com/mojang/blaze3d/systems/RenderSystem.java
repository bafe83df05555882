package com.mojang.blaze3d.systems;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class RenderSystem {
    /** Blending state; nothing is rasterised, so it is only kept. */
    public static boolean blend;

    public static void enableBlend() {
        blend = true;
    }
}
