package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class MultiPlayerGameMode {
    public interface ServerClick {
        void click(int containerId, int slotId, int button, ClickType type);
    }

    /** Host hook: runs a click on the controlled player's server menu with that container id. */
    public static ServerClick serverClick = (id, slot, button, type) -> {
    };

    /** handleInventoryMouseClick: the click is applied to the client menu at once, then sent to the server's. */
    public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == null || menu.f_38840_ != containerId) return;
        menu.m_150399_(slotId, button, type, player);
        serverClick.click(containerId, slotId, button, type);
    }
}
