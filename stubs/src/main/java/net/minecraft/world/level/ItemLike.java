package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface ItemLike {
    Item m_5456_();
}
