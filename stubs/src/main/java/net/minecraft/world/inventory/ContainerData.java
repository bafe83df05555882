package net.minecraft.world.inventory;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface ContainerData {
    /** get */
    int m_6413_(int index);

    /** set */
    void m_8050_(int index, int value);

    /** getCount */
    int m_6499_();
}
