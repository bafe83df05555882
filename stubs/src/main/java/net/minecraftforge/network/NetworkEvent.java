package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class NetworkEvent {
    /** What a message handler knows about the packet it handles. */
    public static class Context {
        private final NetworkDirection direction;
        @Nullable
        private final ServerPlayer sender;
        private boolean handled;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The sending player for a client-to-server packet, else null. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /** Handlers already run on the main thread, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
            handled = packetHandled;
        }

        public boolean getPacketHandled() {
            return handled;
        }
    }
}
