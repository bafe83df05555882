package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ServerPlayer extends Player {
    /** Where chat and action-bar lines for a player go ("[chat] ..." / "[actionbar] ..."); the host may replace it. */
    public static BiConsumer<ServerPlayer, String> messages = (player, line) -> System.out.println(line);
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 64, 0), 0F, profile);
        this.f_8924_ = server;
    }

    /** Operator level from the server's op list. */
    @Override
    public boolean m_20310_(int level) { return f_8924_.m_6846_().opLevel(m_20148_()) >= level; }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        messages.accept(this, (actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    @Override
    public void m_213846_(Component message) { messages.accept(this, "[chat] " + message.getString()); }

    /** Throws one item, or the whole selected stack, as the Q key does. */
    public boolean m_182294_(boolean fullStack) {
        ItemStack held = m_150109_().m_36056_();
        if (held.m_41619_()) return false;
        ItemStack thrown = m_150109_().m_7407_(m_150109_().f_35977_, fullStack ? held.m_41613_() : 1);
        return m_7197_(thrown, false, true) != null;
    }
}
