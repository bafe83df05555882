package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class CommandSourceStack {
    private static final Logger LOG = LoggerFactory.getLogger("Commands");

    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;

    /** Host: a command run by that player, or by the server console when player is null. */
    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** hasPermission: the console has every level. */
    public boolean m_6761_(int level) {
        return player == null || player.m_20310_(level);
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("Only a player can use this command");
        return player;
    }

    /** getPlayer */
    @Nullable
    public ServerPlayer m_230896_() {
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSuccess: feedback to the source; with broadcast also to the other operators, as "[name: text]". */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        Component text = message.get();
        tell(text);
        if (!broadcast) return;
        String name = player == null ? "Server" : player.m_36316_().getName();
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            if (other != player && other.m_20310_(2)) {
                other.m_213846_(Component.m_237113_("[" + name + ": " + text.getString() + "]").m_130940_(ChatFormatting.GRAY));
            }
        }
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        // The message is flattened to plain text here, while the game keeps its styling and makes
        // it red.
        tell(Component.m_237113_(message.getString()).m_130940_(ChatFormatting.RED));
    }

    private void tell(Component text) {
        if (player != null) player.m_213846_(text);
        else LOG.info(text.getString());
    }
}
