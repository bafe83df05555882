/*
 * Builds resource locations. of turns a null result from m_214293_ into an
 * IllegalArgumentException naming the whole id, rasgo fixes the namespace to Rasgo.ID, and parse
 * hands the text to m_135820_ without that null check.
 */
package br.alex.rasgo;

import net.minecraft.resources.ResourceLocation;

/** Resource-location factory that fails loudly on a bad id. */
public final class Ids {
    private Ids() {
    }

    public static ResourceLocation of(String namespace, String path) {
        ResourceLocation id = ResourceLocation.m_214293_(namespace, path);
        if (id == null) {
            throw new IllegalArgumentException("bad id " + namespace + ":" + path);
        }
        return id;
    }

    public static ResourceLocation rasgo(String path) {
        return of(Rasgo.ID, path);
    }

    public static ResourceLocation parse(String text) {
        return ResourceLocation.m_135820_(text);
    }
}
