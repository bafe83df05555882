package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    void bind(T value) {
        this.value = value;
    }

    /** The registered entry; only after its registry event. */
    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Not registered yet: " + id);
    }

    public ResourceLocation getId() {
        return id;
    }
}
