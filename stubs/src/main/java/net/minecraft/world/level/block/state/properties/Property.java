package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class Property<T extends Comparable<T>> {
    /**
     * Equality is by identity in this stub; the game's compares name and type.
     */
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String m_61708_() { return name; }
    public List<T> m_6908_() { return values; }

    public abstract String m_6940_(T value);

    @Override
    public String toString() { return name; }
}
