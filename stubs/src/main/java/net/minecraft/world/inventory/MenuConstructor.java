package net.minecraft.world.inventory;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
@FunctionalInterface
public interface MenuConstructor {
    /** createMenu: builds the server-side menu for the player. */
    AbstractContainerMenu m_7208_(int id, net.minecraft.world.entity.player.Inventory inventory,
            net.minecraft.world.entity.player.Player player);
}
