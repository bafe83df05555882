/*
 * Connects the terminal to JEI in two directions: JEI's recipe transfer becomes a craft request
 * for the recipe's first non-empty output, and stacks under the mouse in the terminal become
 * clickable JEI ingredients. The runtime handed over by JEI is stored statically and cleared when
 * JEI withdraws it. Every static accessor checks it for null first, so they return empty or do
 * nothing before the runtime arrives or after it goes.
 */
package br.alex.rasgo.compat.jei;

import br.alex.rasgo.Ids;
import br.alex.rasgo.client.screen.TerminalScreen;
import br.alex.rasgo.menu.TerminalMenu;
import br.alex.rasgo.registry.RasgoMenus;

import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IUniversalRecipeTransferHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * JEI integration. Registers a recipe transfer handler that requests a craft of
 * the recipe's output in the terminal, and a gui handler that exposes hovered
 * terminal items to JEI. The live runtime is kept so JEI's ingredient-filter
 * text can be read and set.
 */
@JeiPlugin
public final class RasgoJeiPlugin implements IModPlugin {
    /**
     * Shared by the static helpers; null outside the window between onRuntimeAvailable and
     * onRuntimeUnavailable.
     */
    private static IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() {
        return Ids.rasgo("main");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jei) {
        runtime = jei;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
    }

    /** Whether the JEI runtime is available. */
    public static boolean ready() {
        return runtime != null;
    }

    /** The text currently in JEI's ingredient-filter box, or empty. */
    public static String filterText() {
        return runtime == null ? "" : runtime.getIngredientFilter().getFilterText();
    }

    /** Set JEI's ingredient-filter text. */
    public static void setFilterText(String text) {
        if (runtime != null) runtime.getIngredientFilter().setFilterText(text);
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Registered as a universal handler, so it is offered for recipes of any category while
        // the terminal menu is open.
        registration.addUniversalRecipeTransferHandler(
                new IUniversalRecipeTransferHandler<TerminalMenu>() {
            @Override
            public Class<? extends TerminalMenu> getContainerClass() {
                return TerminalMenu.class;
            }

            @Override
            public Optional<MenuType<TerminalMenu>> getMenuType() {
                return Optional.of(RasgoMenus.TERMINAL.get());
            }

            @Override
            public IRecipeTransferError transferRecipe(TerminalMenu container, Object recipe,
                    IRecipeSlotsView slots, Player player, boolean maxTransfer, boolean doTransfer) {
                // Output slots are scanned in order and the first displayed non-empty stack wins;
                // slots showing nothing or an empty stack are skipped.
                ItemStack out = ItemStack.f_41583_;
                for (IRecipeSlotView output : slots.getSlotViews(RecipeIngredientRole.OUTPUT)) {
                    Optional<ItemStack> s = output.getDisplayedIngredient(VanillaTypes.ITEM_STACK);
                    if (s.isPresent() && !s.get().m_41619_()) {
                        out = s.get();
                        break;
                    }
                }
                // A recipe with no usable output is rejected with an internal error instead of
                // requesting anything.
                if (out.m_41619_()) return registration.getTransferHelper().createInternalError();
                // JEI also calls this with doTransfer false to test support, so the craft is
                // requested only on the real transfer; JEI's recipe view is open now, so it is
                // requested once the player is back on the terminal.
                ItemStack want = out.m_255036_(1);
                // The screen is checked again when the task runs, so if the player is no longer on
                // the terminal by then, nothing is requested.
                if (doTransfer) Minecraft.m_91087_().m_6937_(() -> {
                    if (Minecraft.m_91087_().f_91080_ instanceof TerminalScreen screen) screen.requestCraft(want);
                });
                // Returning null tells JEI the transfer is valid, both for the support test and
                // for the real call.
                return null;
            }
        });
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Fetched once at registration and captured by the handler for every later hover lookup.
        IIngredientManager ingredients = registration.getJeiHelpers().getIngredientManager();
        registration.addGuiContainerHandler(TerminalScreen.class, new IGuiContainerHandler<TerminalScreen>() {
            @Override
            public Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(
                    TerminalScreen screen, double mouseX, double mouseY) {
                // Nothing under the mouse, or a stack JEI cannot wrap as a typed ingredient,
                // yields no clickable ingredient.
                ItemStack under = screen.hovered(mouseX, mouseY);
                if (under.m_41619_()) return Optional.empty();
                Optional<ITypedIngredient<ItemStack>> typed = ingredients
                        .createTypedIngredient(VanillaTypes.ITEM_STACK, under);
                if (typed.isEmpty()) return Optional.empty();
                // The clickable area is a 16 by 16 square centred on the truncated mouse position;
                // a mouse at (100.7, 50.2) gives a square from (92, 42) to (108, 58).
                Rect2i area = new Rect2i((int) mouseX - 8, (int) mouseY - 8, 16, 16);
                ITypedIngredient<ItemStack> t = typed.get();
                return Optional.of(new IClickableIngredient<ItemStack>() {
                    @Override
                    public ITypedIngredient<ItemStack> getTypedIngredient() {
                        return t;
                    }

                    @Override
                    public Rect2i getArea() {
                        return area;
                    }
                });
            }
        });
    }
}
