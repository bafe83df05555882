package br.alex.rasgo.compat;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Bridge to Curios. The Curios API is only touched once the mod is known to be
 * loaded, so the mod works unchanged when it is absent.
 */
public final class CuriosCompat {
    /**
     * Checked once at class load; a null ModList counts as Curios absent.
     */
    private static final boolean LOADED =
            ModList.get() != null && ModList.get().isLoaded("curios");

    private CuriosCompat() {}

    public static boolean loaded() {
        return LOADED;
    }

    /** Every equipped Curios item stack, or empty when Curios is absent. */
    public static List<ItemStack> stacks(Player player) {
        // Returning early keeps CuriosAccess, and with it the Curios classes, from loading when
        // Curios is missing.
        if (!LOADED) return List.of();
        // Linkage errors from an incompatible Curios build and runtime failures both degrade to an
        // empty list.
        try {
            return CuriosAccess.stacks(player);
        } catch (LinkageError | RuntimeException ignored) {
            return List.of();
        }
    }
}
