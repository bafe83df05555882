package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {
    }

    /** player: one player, by name or @s / @p / @r */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121163_(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.readUnquotedString();
        // Only @s, @p, @r and 1–16 character names pass here; the game's parser also takes UUIDs
        // and bracketed selector arguments.
        if (text.startsWith("@") ? !text.matches("@[spr]") : !text.matches("[A-Za-z0-9_]{1,16}")) {
            throw new CommandSyntaxException("Not a player name or selector: " + text);
        }
        return new EntitySelector(text);
    }
}
