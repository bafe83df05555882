package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class PlayerFaceRenderer {
    /** draw: the face square (u 8, v 8 of the 64x64 skin) at size px. */
    public static void m_280354_(GuiGraphics g, ResourceLocation skin, int x, int y, int size) {
        // This draws only the face, without the game's hat layer.
        g.m_280163_(skin, x, y, 8F, 8F, size, size, 64, 64);
    }
}
