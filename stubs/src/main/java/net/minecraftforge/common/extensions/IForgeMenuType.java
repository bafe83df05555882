package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface IForgeMenuType<T extends AbstractContainerMenu> {
    /** A menu type whose client menu is built from the extra data the server writes on open. */
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }

    T create(int containerId, Inventory inventory, FriendlyByteBuf data);
}
