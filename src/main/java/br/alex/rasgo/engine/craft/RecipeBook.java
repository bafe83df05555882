package br.alex.rasgo.engine.craft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The set of recipes one planning question is answered against. */
public final class RecipeBook<K> {

    private final Map<String, RecipeSpec<K>> byId = new LinkedHashMap<>();
    private final Map<K, List<RecipeSpec<K>>> byResult = new HashMap<>();
    private Map<K, List<RecipeSpec<K>>> byByproduct;

    public RecipeBook(Collection<? extends RecipeSpec<K>> recipes) {
        for (RecipeSpec<K> r : recipes) {
            // On a duplicate id the first recipe wins and later ones are skipped entirely,
            // including from byResult.
            if (byId.putIfAbsent(r.id(), r) != null) {
                continue;
            }
            byResult.computeIfAbsent(r.result().key(), k -> new ArrayList<>()).add(r);
        }
        // Lists are frozen so producing() never hands out a mutable list.
        byResult.replaceAll((k, v) -> List.copyOf(v));
    }

    /** Recipes whose result is {@code key}. */
    public List<RecipeSpec<K>> producing(K key) {
        return byResult.getOrDefault(key, List.of());
    }

    /** Recipes that list {@code key} among their extra products. Built on first use. */
    public synchronized List<RecipeSpec<K>> givingAsByproduct(K key) {
        if (byByproduct == null) {
            Map<K, List<RecipeSpec<K>>> m = new HashMap<>();
            for (RecipeSpec<K> r : byId.values()) {
                Collection<K> extra;
                try {
                    // Evaluated once per recipe; changes to byproducts later are not seen.
                    extra = r.byproducts();
                } catch (RuntimeException e) {
                    // A recipe whose byproducts cannot be listed is treated as having none.
                    continue;
                }
                for (K k : extra) {
                    m.computeIfAbsent(k, x -> new ArrayList<>()).add(r);
                }
            }
            byByproduct = m;
        }
        return byByproduct.getOrDefault(key, List.of());
    }

    public boolean canProduce(K key) {
        // Only primary results count; byproduct-only keys return false here.
        return byResult.containsKey(key);
    }

    /**
     * Null when no recipe has this id.
     */
    public RecipeSpec<K> byId(String id) {
        return byId.get(id);
    }

    public Collection<RecipeSpec<K>> all() {
        return Collections.unmodifiableCollection(byId.values());
    }

    public int size() {
        return byId.size();
    }
}
