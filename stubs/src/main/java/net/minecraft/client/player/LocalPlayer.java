package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class LocalPlayer extends Player {
    /** Host hook: the client closed the container with that id; the server closes its menu. */
    public static IntConsumer serverClose = id -> {
    };

    public LocalPlayer(ClientLevel level, BlockPos pos, float yRot, GameProfile profile) {
        super(level, pos, yRot, profile);
    }

    /** displayClientMessage: shown in chat, or above the hotbar. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
        if (actionBar) Minecraft.m_91087_().overlay(message);
    }

    /** closeContainer: tells the server, then closes on this side. */
    public void m_6915_() {
        serverClose.accept(f_36096_.f_38840_);
        clientSideCloseContainer();
    }

    /** Back to the inventory menu with no screen; the host calls it when the server closed the menu. */
    public void clientSideCloseContainer() {
        f_36096_ = f_36095_;
        Minecraft.m_91087_().m_91152_(null);
    }
}
