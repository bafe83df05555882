package net.minecraftforge.network.simple;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class SimpleChannel {
    /** Packets in flight, both ways, in send order; SimpleChannel.deliverAll hands them over. */
    private static final Deque<Runnable> PENDING = new ArrayDeque<>();
    /** Host: the server player whose client is connected (the one the host controls), or null. */
    public static Supplier<ServerPlayer> clientPlayer = () -> null;

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    private record Message<M>(int index, Class<M> type, NetworkDirection direction,
            BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    /** Sends to the target's client; dropped when that player has no client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] bytes = encode(message, NetworkDirection.PLAY_TO_CLIENT);
        ServerPlayer player = target.player();
        enqueue(() -> {
            if (player != null && player == clientPlayer.get()) receive(bytes, NetworkDirection.PLAY_TO_CLIENT, null);
        });
    }

    /** From the client to the server, as the client's player. */
    public <M> void sendToServer(M message) {
        byte[] bytes = encode(message, NetworkDirection.PLAY_TO_SERVER);
        // With no client player, this stub drops the packet without queueing it.
        ServerPlayer sender = clientPlayer.get();
        if (sender != null) enqueue(() -> receive(bytes, NetworkDirection.PLAY_TO_SERVER, sender));
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message, NetworkDirection direction) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null || m.direction() != direction) {
            throw new IllegalArgumentException("no " + direction + " message " + message.getClass().getName() + " on " + name);
        }
        ByteBuf raw = Unpooled.buffer();
        raw.writeByte(m.index());
        m.encoder().accept(message, new FriendlyByteBuf(raw));
        byte[] bytes = new byte[raw.readableBytes()];
        raw.getBytes(raw.readerIndex(), bytes);
        return bytes;
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(byte[] bytes, NetworkDirection direction, ServerPlayer sender) {
        ByteBuf raw = Unpooled.wrappedBuffer(bytes);
        Message<M> m = (Message<M>) byIndex.get((int) raw.readUnsignedByte());
        if (m == null || m.direction() != direction) throw new IllegalStateException("bad packet on " + name);
        M message = m.decoder().apply(new FriendlyByteBuf(raw));
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        m.consumer().accept(message, () -> ctx);
    }

    /** Queues a delivery (also used by NetworkHooks for the open-screen packet). */
    public static void enqueue(Runnable delivery) {
        PENDING.add(delivery);
    }

    /** Host: once per tick, decodes and handles every packet sent before this call, in order. */
    public static void deliverAll() {
        List<Runnable> now = new ArrayList<>(PENDING);
        PENDING.clear();
        for (Runnable r : now) r.run();
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the main thread and the packet counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            // Forge's consumerMainThread passes the handler to enqueueWork, so it runs later on
            // the main thread; this stub runs it at once, inside deliverAll, on whichever thread
            // calls that.
            this.consumer = (msg, ctx) -> {
                handler.accept(msg, ctx);
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (index < 0 || index > 255 || channel.byIndex.containsKey(index)) {
                throw new IllegalStateException("bad or duplicate discriminator " + index);
            }
            Message<M> m = new Message<>(index, type, direction, encoder, decoder, consumer);
            channel.byType.put(type, m);
            channel.byIndex.put(index, m);
        }
    }
}
