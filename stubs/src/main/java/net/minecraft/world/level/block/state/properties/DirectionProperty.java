package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class DirectionProperty extends Property<Direction> {
    private DirectionProperty(String name, List<Direction> values) { super(name, values); }

    public static DirectionProperty m_61546_(String name, Direction... values) {
        return new DirectionProperty(name, List.of(values));
    }

    @Override
    public String m_6940_(Direction value) { return value.m_122433_(); }
}
