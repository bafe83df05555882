package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface MenuProvider extends MenuConstructor {
    Component m_5446_();
}
