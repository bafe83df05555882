/*
 * Sets up one versioned Forge SimpleChannel and binds each message class in Messages to its
 * encoder, decoder and handler. Client-to-server handlers also receive the sending player, while
 * server-to-client handlers get only the message. register() must run before anything is sent. It
 * hands out ids from a single counter, so client and server get the same ids only when they run
 * the same calls in the same order. Messages then go out through send to one player, through
 * toServer to the server, or through askPassword, which wraps a network id.
 */
package br.alex.rasgo.net;

import br.alex.rasgo.Ids;

import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's network channel: registers every message and offers helpers to send
 * them to a player or to the server.
 */
public final class Packets {

    /**
     * Both sides report this string, and the two predicates below accept only an exact match, so
     * peers built with different values refuse the channel.
     */
    private static final String VERSION = "2";

    /**
     * Calling equals on VERSION rather than on v means a null reported version simply fails the
     * check instead of throwing.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            Ids.rasgo("main"), () -> VERSION,
            v -> VERSION.equals(v), v -> VERSION.equals(v));

    /**
     * This counter is shared by both directions and never reset. The eight client-to-server
     * messages get 0 to 7 and the seven server-to-client ones get 8 to 14, in the order register()
     * lists them, so moving or inserting a line shifts every later id.
     */
    private static int next;

    private Packets() {}

    /**
     * Each call uses fresh ids, so a second call would start from 15 rather than reuse 0 to 14.
     */
    public static void register() {
        // Client → server.
        toServer(Messages.TerminalAction.class, Messages.TerminalAction::write,
                Messages.TerminalAction::read, Messages.TerminalAction::handle);
        toServer(Messages.CraftRequest.class, Messages.CraftRequest::write,
                Messages.CraftRequest::read, Messages.CraftRequest::handle);
        toServer(Messages.RequestCraftables.class, Messages.RequestCraftables::write,
                Messages.RequestCraftables::read, Messages.RequestCraftables::handle);
        toServer(Messages.PasswordAttempt.class, Messages.PasswordAttempt::write,
                Messages.PasswordAttempt::read, Messages.PasswordAttempt::handle);
        toServer(Messages.ManageAction.class, Messages.ManageAction::write,
                Messages.ManageAction::read, Messages.ManageAction::handle);
        toServer(Messages.DeviceAction.class, Messages.DeviceAction::write,
                Messages.DeviceAction::read, Messages.DeviceAction::handle);
        toServer(Messages.OpenWireless.class, Messages.OpenWireless::write,
                Messages.OpenWireless::read, Messages.OpenWireless::handle);
        toServer(Messages.PickBlock.class, Messages.PickBlock::write,
                Messages.PickBlock::read, Messages.PickBlock::handle);

        // Server → client.
        toClient(Messages.TerminalSync.class, Messages.TerminalSync::write,
                Messages.TerminalSync::read, Messages.TerminalSync::handle);
        toClient(Messages.TerminalInfo.class, Messages.TerminalInfo::write,
                Messages.TerminalInfo::read, Messages.TerminalInfo::handle);
        toClient(Messages.Craftables.class, Messages.Craftables::write,
                Messages.Craftables::read, Messages.Craftables::handle);
        toClient(Messages.CraftPreview.class, Messages.CraftPreview::write,
                Messages.CraftPreview::read, Messages.CraftPreview::handle);
        toClient(Messages.AskPassword.class, Messages.AskPassword::write,
                Messages.AskPassword::read, Messages.AskPassword::handle);
        toClient(Messages.ManageSync.class, Messages.ManageSync::write,
                Messages.ManageSync::read, Messages.ManageSync::handle);
        toClient(Messages.Toast.class, Messages.Toast::write,
                Messages.Toast::read, Messages.Toast::handle);
    }

    private static <T> void toServer(Class<T> type, BiConsumer<T, FriendlyByteBuf> write,
                                     Function<FriendlyByteBuf, T> read,
                                     BiConsumer<T, ServerPlayer> handle) {
        // next++ takes the current id and then advances it; consumerMainThread queues the handler
        // onto the main thread, so the handler may touch world state.
        CHANNEL.messageBuilder(type, next++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(write).decoder(read)
                .consumerMainThread((msg, ctx) -> {
                    // A message without a sending player is dropped.
                    ServerPlayer sender = ctx.get().getSender();
                    if (sender != null) handle.accept(msg, sender);
                }).add();
    }

    private static <T> void toClient(Class<T> type, BiConsumer<T, FriendlyByteBuf> write,
                                     Function<FriendlyByteBuf, T> read, Consumer<T> handle) {
        // The network context is discarded, so client handlers see only the decoded message.
        CHANNEL.messageBuilder(type, next++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(write).decoder(read)
                .consumerMainThread((msg, ctx) -> handle.accept(msg)).add();
    }

    /**
     * Targets the connection of just the given player; the supplier returns the argument
     * unchanged.
     */
    public static void send(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * This public overload differs from the private registration helper by its single argument,
     * and sends from the client so the server runs the matching handler with the sender set.
     */
    public static void toServer(Object message) {
        CHANNEL.sendToServer(message);
    }

    /** Server asks the client to collect a password. */
    public static void askPassword(ServerPlayer player, UUID network) {
        send(player, new Messages.AskPassword(network));
    }
}
