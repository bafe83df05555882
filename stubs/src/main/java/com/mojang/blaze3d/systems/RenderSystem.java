package com.mojang.blaze3d.systems;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class RenderSystem {
    /**
     * Empty here; the game turns on GL blending.
     */
    public static void enableBlend() {
    }
}
