package net.minecraftforge.network;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.simple.SimpleChannel;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class NetworkHooks {
    /** Host: builds the client menu from the type's factory and the data, makes it the local player's open menu and opens its screen; returns it (null when none). */
    public interface ClientOpener {
        AbstractContainerMenu open(MenuType<?> type, int containerId, Component title, FriendlyByteBuf data);
    }

    public static ClientOpener clientOpener;

    private static final Map<ServerPlayer, Integer> COUNTERS = new WeakHashMap<>();

    private NetworkHooks() {
    }

    /**
     * Opens the provider's menu for the player: closes the open one, makes the server menu with the
     * player's next container id (1-100), and sends the client the menu type, id, title and the
     * extra data written by extraData.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (player.f_36096_ != player.f_36095_) {
            player.f_36096_.m_6877_(player);
            player.f_36096_ = player.f_36095_;
        }
        int id = COUNTERS.merge(player, 1, (old, one) -> old % 100 + 1);
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        ByteBuf raw = Unpooled.buffer();
        // No size check here; Forge throws IllegalArgumentException for extra data over about
        // 32600 bytes.
        extraData.accept(new FriendlyByteBuf(raw));
        byte[] bytes = new byte[raw.readableBytes()];
        raw.getBytes(raw.readerIndex(), bytes);
        MenuType<?> type = menu.m_6772_();
        Component title = provider.m_5446_();
        // Forge also posts PlayerContainerEvent.Open here; this stub does not.
        player.f_36096_ = menu;
        SimpleChannel.enqueue(() -> {
            // Like any packet, it reaches only a connected client, and only while that menu is open.
            if (clientOpener == null || player != SimpleChannel.clientPlayer.get() || player.f_36096_ != menu) return;
            menu.linkClient(clientOpener.open(type, id, title, new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes))));
        });
    }
}
