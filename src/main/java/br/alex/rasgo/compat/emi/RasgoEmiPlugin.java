/*
 * Hooks the terminal screen into EMI: recipes with an output can be sent to the terminal as a
 * craft request, hovered grid items become EMI stacks, and EMI's search text can be read or
 * replaced. register sets the ready flag only after both hooks are added, so ready() stays false
 * until EMI has run it.
 */
package br.alex.rasgo.compat.emi;

import br.alex.rasgo.client.screen.TerminalScreen;
import br.alex.rasgo.menu.TerminalMenu;
import br.alex.rasgo.registry.RasgoMenus;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.EmiStackInteraction;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.item.ItemStack;

/**
 * EMI integration. Provides a hover {@link EmiStackInteraction} for the terminal
 * grid, a recipe handler that requests a craft of the recipe's output, and reads
 * and sets EMI's search text. It only loads when EMI is installed.
 */
@EmiEntrypoint
public final class RasgoEmiPlugin implements EmiPlugin {
    /**
     * Written once at the end of register and read through ready().
     */
    private static volatile boolean ready;

    @Override
    public void register(EmiRegistry registry) {
        registry.addRecipeHandler(RasgoMenus.TERMINAL.get(), new EmiRecipeHandler<>() {
            @Override
            public EmiPlayerInventory getInventory(AbstractContainerScreen<TerminalMenu> screen) {
                // An empty inventory is reported; support and craftability in this handler depend
                // only on whether result finds an output.
                return new EmiPlayerInventory(List.of());
            }

            @Override
            public boolean supportsRecipe(EmiRecipe recipe) {
                return !result(recipe).m_41619_();
            }

            @Override
            public boolean alwaysDisplaySupport(EmiRecipe recipe) {
                return true;
            }

            @Override
            public boolean canCraft(EmiRecipe recipe, EmiCraftContext<TerminalMenu> context) {
                return !result(recipe).m_41619_();
            }

            @Override
            public boolean craft(EmiRecipe recipe, EmiCraftContext<TerminalMenu> context) {
                ItemStack out = result(recipe);
                // Only a TerminalScreen can take the request; any other screen, or a recipe whose
                // outputs are all empty, makes craft report false.
                if (!out.m_41619_() && context.getScreen() instanceof TerminalScreen screen) {
                    screen.requestCraft(out.m_255036_(1));
                    return true;
                }
                return false;
            }
        });

        registry.addStackProvider(TerminalScreen.class, (screen, x, y) -> {
            ItemStack stack = screen.hovered(x, y);
            // An empty hover result maps to EMPTY rather than wrapping an empty stack.
            return stack.m_41619_()
                    ? EmiStackInteraction.EMPTY
                    : new EmiStackInteraction(EmiStack.of(stack));
        });

        ready = true;
    }

    /** First non-empty output of an EMI recipe, or empty. */
    private static ItemStack result(EmiRecipe recipe) {
        // Outputs are scanned in order, so with outputs [empty, X, Y] this returns X.
        for (EmiStack output : recipe.getOutputs()) {
            ItemStack stack = output.getItemStack();
            if (!stack.m_41619_()) return stack;
        }
        return ItemStack.f_41583_;
    }

    public static boolean ready() {
        return ready;
    }

    public static String filterText() {
        String text = EmiApi.getSearchText();
        // A null search text from EMI is turned into an empty string so callers never receive
        // null.
        return text == null ? "" : text;
    }

    public static void setFilterText(String text) {
        EmiApi.setSearchText(text);
    }
}
