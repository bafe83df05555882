package dev.emi.emi.api.stack;

import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class EmiStack {
    private final ItemStack stack;

    private EmiStack(ItemStack stack) {
        this.stack = stack;
    }

    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack.m_41777_());
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
