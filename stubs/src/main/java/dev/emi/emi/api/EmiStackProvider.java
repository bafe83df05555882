package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiStackInteraction;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface EmiStackProvider<T extends Screen> {
    EmiStackInteraction getStackAt(T screen, int x, int y);
}
