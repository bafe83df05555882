package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    /** Takes up to count from a slot. */
    ItemStack m_7407_(int slot, int count);

    void m_6836_(int slot, ItemStack stack);

    default int m_6893_() { return 64; }

    void m_6596_();

    void m_6211_();
}
