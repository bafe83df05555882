package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in (stubs/): one id <-> object map, serving both the vanilla and the Forge view of a registry. */
public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();
    /** Makes an unknown minecraft: entry on demand (set by the owner of the vanilla content, e.g. items). */
    public Function<ResourceLocation, ? extends V> vanillaFactory;

    public ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("duplicate id " + id + " in " + key);
        byId.put(id, value);
        ids.put(value, id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return ids.get(value);
    }

    @Override
    public V getValue(ResourceLocation id) {
        // For an unknown id this stub gives null, while Forge's defaulted registries, such as
        // blocks and items, give their default entry (air).
        V v = byId.get(id);
        if (v == null && vanillaFactory != null && "minecraft".equals(id.m_135827_())) {
            v = vanillaFactory.apply(id);
            if (v != null && !byId.containsKey(id)) register(id, v);
        }
        return v;
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byId.values());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public ResourceLocation m_7981_(V value) {
        return getKey(value);
    }

    @Override
    public V m_7745_(ResourceLocation id) {
        return getValue(id);
    }
}
