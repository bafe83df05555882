package net.minecraftforge.network;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class NetworkEvent {
    /** What a message handler knows about the packet it handles. */
    public static class Context {
        @Nullable
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player for a client-to-server packet, else null. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Ignored here; Forge stores the flag on the context.
         */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
