package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    /** In game: no screen open; GUI: a screen open. */
    @Override
    public boolean isActive() {
        boolean screen = Minecraft.m_91087_().f_91080_ != null;
        return this == UNIVERSAL || (this == GUI) == screen;
    }
}
