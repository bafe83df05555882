package br.alex.rasgo.text;

import br.alex.rasgo.net.Messages;
import br.alex.rasgo.net.Packets;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/**
 * The ways the network talks back to the player: a line over the hotbar, or
 * a toast.
 */
public final class Notice {

    private Notice() {
    }

    /** Informational line, over the hotbar. */
    public static void info(ServerPlayer player, String key, Object... args) {
        // The true flag sends the line to the action bar instead of chat.
        player.m_5661_(Component.m_237110_(key, args).m_130940_(ChatFormatting.AQUA), true);
    }

    /** Quiet success, over the hotbar. */
    public static void ok(ServerPlayer player, String key, Object... args) {
        player.m_5661_(Component.m_237110_(key, args).m_130940_(ChatFormatting.GREEN), true);
    }

    /** An error toast without an icon, with the error sound. */
    public static void error(ServerPlayer player, String key, Object... args) {
        // An empty icon means the toast is shown without an item.
        problem(player, ItemStack.f_41583_, key, args);
    }

    /**
     * This error toast can carry an item icon, and it plays the error sound only to this player.
     */
    public static void problem(ServerPlayer player, ItemStack icon, String key, Object... args) {
        toast(player, Messages.Toast.Kind.ERROR, icon, key, args);
        player.m_6330_(SoundEvents.f_12209_.m_203334_(), SoundSource.PLAYERS, 0.6f, 0.8f);
    }

    /**
     * A success toast, which plays no sound.
     */
    public static void done(ServerPlayer player, ItemStack icon, String key, Object... args) {
        toast(player, Messages.Toast.Kind.OK, icon, key, args);
    }

    private static void toast(ServerPlayer player, Messages.Toast.Kind kind, ItemStack icon,
                              String key, Object... args) {
        Packets.send(player, new Messages.Toast(kind, Component.m_237110_(key, args),
                icon.m_41619_() ? ItemStack.f_41583_ : icon.m_255036_(1)));
    }
}
