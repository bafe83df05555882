package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class StateDefinition<O, S> {
    private final List<S> states;

    private StateDefinition(O owner, List<S> states) {
        this.states = states;
    }

    /** The first state: every property at its first value. */
    public S m_61090_() { return states.get(0); }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * Properties are kept in the order added, with no check of names or value counts, while
         * the game sorts them by name and rejects a property with fewer than two values.
         */
        public Builder<O, S> m_61104_(Property<?>... add) {
            properties.addAll(List.of(add));
            return this;
        }

        /** Builds one state per combination of values; states know their neighbours. */
        public StateDefinition<O, S> m_61101_(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            for (Property<?> p : properties) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> c : combos) {
                    for (Comparable<?> v : p.m_6908_()) {
                        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                        m.put(p, v);
                        next.add(m);
                    }
                }
                combos = next;
            }
            Map<Map<Property<?>, Comparable<?>>, S> byValues = new LinkedHashMap<>();
            for (Map<Property<?>, Comparable<?>> c : combos) byValues.put(c, factory.apply(owner, c));
            for (S s : byValues.values()) if (s instanceof BlockState b) b.link(byValues);
            return new StateDefinition<>(owner, List.copyOf(byValues.values()));
        }
    }
}
