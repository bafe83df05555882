package br.alex.rasgo.core;

import java.util.Locale;

/**
 * Upgrade instalável na rede.
 */
public enum Upgrade {

    CRAFTING("crafting"),
    THERMAL("thermal"),
    CUTTING("cutting"),
    SMITHING("smithing"),
    BREWING("brewing"),
    UNIVERSAL("universal"),
    /**
     * These two unlock no station; CREATIVE instead unlocks all of them in stationEnabled.
     */
    LOGISTICS(null),
    CREATIVE(null);

    /** Estação liberada por este upgrade, ou null se não libera nenhuma. */
    private final String station;

    Upgrade(String station) {
        this.station = station;
    }

    public String station() {
        return station;
    }

    public String id() {
        // Locale.ROOT keeps the id stable; CRAFTING gives "crafting_upgrade".
        return name().toLowerCase(Locale.ROOT) + "_upgrade";
    }
}
