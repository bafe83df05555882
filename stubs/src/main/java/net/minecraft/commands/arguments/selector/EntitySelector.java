package net.minecraft.commands.arguments.selector;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class EntitySelector {
    private final String text;

    /** A player name, or @s (the source), @p (the source player, else the first online), @r (a random one). */
    public EntitySelector(String text) {
        this.text = text;
    }

    /** findSinglePlayer */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> online = source.m_81377_().m_6846_().m_11314_();
        ServerPlayer found = switch (text) {
            case "@s" -> source.m_230896_();
            case "@p" -> source.m_230896_() != null ? source.m_230896_() : online.isEmpty() ? null : online.get(0);
            case "@r" -> online.isEmpty() ? null : online.get(ThreadLocalRandom.current().nextInt(online.size()));
            default -> source.m_81377_().m_6846_().m_11255_(text);
        };
        if (found == null) throw new CommandSyntaxException("That player is not online");
        return found;
    }
}
