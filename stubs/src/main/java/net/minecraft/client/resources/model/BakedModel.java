package net.minecraft.client.resources.model;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface BakedModel {
    /** isGui3d: drawn as a block in the GUI rather than a flat sprite. */
    boolean m_7547_();
}
