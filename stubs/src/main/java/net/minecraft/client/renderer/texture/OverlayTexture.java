package net.minecraft.client.renderer.texture;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class OverlayTexture {
    /** NO_OVERLAY: overlay u 0, v 10 packed as u | v << 16. */
    public static final int f_118083_ = 10 << 16;
}
