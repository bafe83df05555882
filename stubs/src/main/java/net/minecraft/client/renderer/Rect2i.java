package net.minecraft.client.renderer;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Rect2i {
    /**
     * The arguments are dropped here, while the game's Rect2i keeps its position and size.
     */
    public Rect2i(int x, int y, int width, int height) {
    }
}
