package br.alex.rasgo.compat;

import br.alex.rasgo.client.ClientConfig;
import br.alex.rasgo.compat.emi.RasgoEmiPlugin;
import br.alex.rasgo.compat.jei.RasgoJeiPlugin;

import net.minecraftforge.fml.ModList;

/**
 * Bridge to the recipe viewer (EMI or JEI). No viewer class is touched unless
 * that viewer is installed. EMI takes priority when both are present.
 */
public final class JeiCompat {
    /**
     * Both flags are fixed at class load, and a null ModList means neither viewer is treated as
     * present.
     */
    private static final boolean EMI = ModList.get() != null && ModList.get().isLoaded("emi");
    private static final boolean JEI = ModList.get() != null && ModList.get().isLoaded("jei");

    private JeiCompat() {}

    /**
     * True only when the config enables syncing and the chosen viewer has finished registering;
     * EMI is checked first and JEI is not consulted when EMI is present.
     */
    public static boolean syncSearch() {
        if (!ClientConfig.jeiSync()) return false;
        if (EMI) return RasgoEmiPlugin.ready();
        return JEI && RasgoJeiPlugin.ready();
    }

    public static String filterText() {
        if (EMI) return RasgoEmiPlugin.filterText();
        // With neither viewer loaded the filter text is empty.
        return JEI ? RasgoJeiPlugin.filterText() : "";
    }

    /**
     * Does nothing when no viewer is installed.
     */
    public static void setFilterText(String text) {
        if (EMI) RasgoEmiPlugin.setFilterText(text);
        else if (JEI) RasgoJeiPlugin.setFilterText(text);
    }
}
