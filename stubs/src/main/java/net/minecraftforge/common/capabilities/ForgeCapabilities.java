package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("IItemHandler");

    private ForgeCapabilities() {
    }
}
