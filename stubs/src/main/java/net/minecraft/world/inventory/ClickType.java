package net.minecraft.world.inventory;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum ClickType {
    /** left (button 0) / right (1) click */
    PICKUP,
    /** shift-click */
    QUICK_MOVE,
    /** number key: button is the hotbar slot (40: offhand) */
    SWAP,
    /** middle click in creative */
    CLONE,
    /** Q over a slot: button 0 one item, 1 the stack */
    THROW,
    /** drag spreading; not applied by the stand-in */
    QUICK_CRAFT,
    /** double click */
    PICKUP_ALL
}
