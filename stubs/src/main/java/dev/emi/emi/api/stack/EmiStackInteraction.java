package dev.emi.emi.api.stack;

import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class EmiStackInteraction {
    public static final EmiStackInteraction EMPTY = new EmiStackInteraction(EmiStack.of(ItemStack.f_41583_));

    private final EmiStack stack;

    public EmiStackInteraction(EmiStack stack) {
        this.stack = stack;
    }

    public EmiStack getStack() {
        return stack;
    }
}
