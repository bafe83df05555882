package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private Supplier<? extends T> supplier;
    private T value;

    private LazyOptional(Supplier<? extends T> supplier) { this.supplier = supplier; }

    /** Resolved on first use; ends when invalidated. */
    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T get() {
        if (value == null && supplier != null) value = supplier.get();
        return value;
    }

    public boolean isPresent() { return supplier != null; }
    /**
     * When the supplier gives null, this still runs the consumer with null; Forge's LazyOptional
     * skips the consumer for a null value.
     */
    public void ifPresent(Consumer<? super T> consumer) { if (isPresent()) consumer.accept(get()); }
    public Optional<T> resolve() { return isPresent() ? Optional.ofNullable(get()) : Optional.empty(); }

    public void invalidate() {
        if (this == EMPTY) return;
        supplier = null;
        value = null;
    }
}
