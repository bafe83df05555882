package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;
import java.util.List;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class EmiPlayerInventory {
    /**
     * The stacks are discarded, unlike in EMI.
     */
    public EmiPlayerInventory(List<EmiStack> stacks) {
    }
}
