package br.alex.rasgo.engine.craft;

import java.util.Objects;

/** One ingredient slot: matches an item, in this quantity. */
public record Input<K>(Matcher<K> matcher, int count) {

    public Input {
        Objects.requireNonNull(matcher, "matcher");
        // Zero and negative counts are refused, so every slot consumes at least one item.
        if (count < 1) {
            throw new IllegalArgumentException("count must be positive: " + count);
        }
    }

    public static <K> Input<K> of(Matcher<K> matcher) {
        return new Input<>(matcher, 1);
    }
}
