package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class DefaultPlayerSkin {
    /** getDefaultSkin: Alex for UUIDs with an odd hash, Steve otherwise. */
    public static ResourceLocation m_118627_(UUID id) {
        return new ResourceLocation((id.hashCode() & 1) == 1 ? "textures/entity/alex.png" : "textures/entity/steve.png");
    }
}
