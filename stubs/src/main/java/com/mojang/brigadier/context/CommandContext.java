package com.mojang.brigadier.context;

import java.util.Map;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    /** The parsed value of a named argument. */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("Nothing was parsed for the argument '" + name + "'");
        if (!type.isInstance(value)) throw new IllegalArgumentException("'" + name + "' holds something other than a " + type.getSimpleName());
        return type.cast(value);
    }
}
