package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String modId;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String modId) {
        this.key = key;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modId) {
        return new DeferredRegister<>(registry.getRegistryKey(), modId);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modId) {
        return new DeferredRegister<>(key, modId);
    }

    /** The entry is made by the supplier when the registry's RegisterEvent fires. */
    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (registered) throw new IllegalStateException("Too late to add entries: the registry event has already run");
        RegistryObject<I> obj = new RegistryObject<>(ResourceLocation.m_214293_(modId, name));
        entries.put((RegistryObject<T>) obj, sup);
        return obj;
    }

    /** Listens on the mod bus for this registry's RegisterEvent. */
    public void register(IEventBus bus) {
        bus.addListener(this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (event.getRegistryKey() != key) return;
        registered = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            RegistryObject<T> obj = e.getKey();
            event.register(key, obj.getId(), () -> {
                T value = e.getValue().get();
                obj.bind(value);
                return value;
            });
        }
    }

    /** In registration order. */
    public Collection<RegistryObject<T>> getEntries() {
        // This stub returns a snapshot copy, so entries registered afterwards are missing from it;
        // Forge returns an unmodifiable live view of the same set.
        return List.copyOf(entries.keySet());
    }
}
