package com.mojang.blaze3d.platform;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Window {
    /** The GUI is 427 x 240 scaled pixels (HOST.md). */
    public static final int WIDTH = 427, HEIGHT = 240;

    /** getGuiScaledWidth */
    public int m_85445_() {
        // Fixed here; the game's size varies.
        return WIDTH;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return HEIGHT;
    }
}
