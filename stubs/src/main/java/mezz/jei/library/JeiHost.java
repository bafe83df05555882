/*
 * Plays JEI's runtime for the host, starting from the plugin classes handed to start. Each
 * @JeiPlugin class is built with its no-argument constructor, and only its recipe-transfer and
 * GUI-handler registration run before onRuntimeAvailable. JEI itself also calls a plugin's other
 * register methods, such as registerCategories and registerRecipes.
 */
package mezz.jei.library;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IUniversalRecipeTransferHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.api.runtime.IIngredientFilter;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.library.gui.RecipeViewScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

/**
 * Stand-in (stubs/) for JEI's runtime: registration, ingredient manager, ingredient filter (the search
 * text) and the recipe view. Host hooks: start(classes) once the client player is in the world,
 * stop() on quit, keyPressed(...) before a key reaches the open screen, search(text) for "jei search".
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class JeiHost implements IRecipeTransferRegistration, IGuiHandlerRegistration, IJeiHelpers,
        IIngredientManager, IRecipeTransferHandlerHelper, IJeiRuntime, IIngredientFilter {
    private static final JeiHost INSTANCE = new JeiHost();
    private static final IRecipeTransferError INTERNAL = () -> IRecipeTransferError.Type.INTERNAL;

    private final List<IModPlugin> plugins = new ArrayList<>();
    private final List<IUniversalRecipeTransferHandler<?>> transferHandlers = new ArrayList<>();
    private final List<Map.Entry<Class<?>, IGuiContainerHandler<?>>> guiHandlers = new ArrayList<>();
    private String filter = "";

    private record Typed<V>(IIngredientType<V> getType, V getIngredient) implements ITypedIngredient<V> {}

    /** Instantiates the @JeiPlugin classes among the candidates, runs their registration, then onRuntimeAvailable. */
    public static void start(Iterable<Class<?>> candidates) throws ReflectiveOperationException {
        if (!INSTANCE.plugins.isEmpty()) return;
        for (Class<?> c : candidates) {
            if (c.isAnnotationPresent(JeiPlugin.class)) INSTANCE.plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
        }
        for (IModPlugin p : INSTANCE.plugins) p.registerRecipeTransferHandlers(INSTANCE);
        for (IModPlugin p : INSTANCE.plugins) p.registerGuiHandlers(INSTANCE);
        for (IModPlugin p : INSTANCE.plugins) p.onRuntimeAvailable(INSTANCE);
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Render.Post e) -> RecipeViewScreen.searchBox(e, e.getScreen().f_96543_ - 170, "JEI", INSTANCE.filter));
    }

    /** Tells the plugins the runtime is gone (leaving the world). */
    public static void stop() {
        for (IModPlugin p : INSTANCE.plugins) p.onRuntimeUnavailable();
    }

    /** The "jei search" action: types the text into the filter. */
    public static void search(String text) {
        INSTANCE.setFilterText(text);
    }

    /** R (recipes) / U (uses) over an item of the screen opens the recipe view; true when consumed. */
    public static boolean keyPressed(Screen screen, int key, double mouseX, double mouseY) {
        // R and U are fixed keys in this stub, unlike JEI, whose show-recipe and show-uses keys
        // are key mappings the player can rebind.
        if (INSTANCE.plugins.isEmpty() || key != GLFW.GLFW_KEY_R && key != GLFW.GLFW_KEY_U) return false;
        ItemStack stack = RecipeViewScreen.slotStack(screen, mouseX, mouseY);
        for (Map.Entry<Class<?>, IGuiContainerHandler<?>> e : INSTANCE.guiHandlers) {
            if (!e.getKey().isInstance(screen)) continue;
            Optional<?> under = ((IGuiContainerHandler) e.getValue()).getClickableIngredientUnderMouse((AbstractContainerScreen) screen, mouseX, mouseY);
            if (under.isPresent() && ((IClickableIngredient<?>) under.get()).getTypedIngredient().getIngredient() instanceof ItemStack s) {
                stack = s;
                break;
            }
        }
        return !stack.m_41619_() && RecipeViewScreen.open(screen, stack, key == GLFW.GLFW_KEY_U, INSTANCE.transfer(screen));
    }

    /** Transfers through the first universal handler for the screen's menu class (and menu type, when it names one). */
    private RecipeViewScreen.Transfer transfer(Screen screen) {
        AbstractContainerMenu menu = screen instanceof AbstractContainerScreen<?> c ? c.m_6262_() : null;
        IUniversalRecipeTransferHandler handler = null;
        for (IUniversalRecipeTransferHandler<?> h : transferHandlers) {
            if (menu != null && h.getContainerClass().isInstance(menu)
                    && h.getMenuType().map(type -> type == menu.m_6772_()).orElse(true)) {
                handler = h;
                break;
            }
        }
        IUniversalRecipeTransferHandler found = handler;
        return new RecipeViewScreen.Transfer() {
            @Override
            public Boolean check(RecipeViewScreen.Row row) {
                if (found == null) return null;
                IRecipeTransferError error = found.transferRecipe(menu, row.recipe(), slots(row), Minecraft.m_91087_().f_91074_, false, false);
                // Internal errors hide the button; other errors show it inactive.
                return error == null ? Boolean.TRUE : error.getType() == IRecipeTransferError.Type.INTERNAL ? null : Boolean.FALSE;
            }

            @Override
            public void run(RecipeViewScreen.Row row) {
                found.transferRecipe(menu, row.recipe(), slots(row), Minecraft.m_91087_().f_91074_, Screen.m_96638_(), true);
            }
        };
    }

    private static IRecipeSlotsView slots(RecipeViewScreen.Row row) {
        return role -> (role == RecipeIngredientRole.OUTPUT ? List.of(row.output()) : row.inputs()).stream()
                .map(JeiHost::slot).toList();
    }

    private static IRecipeSlotView slot(ItemStack stack) {
        return new IRecipeSlotView() {
            @Override
            public <T> Optional<T> getDisplayedIngredient(IIngredientType<T> type) {
                return stack.m_41619_() || !type.getIngredientClass().isInstance(stack) ? Optional.empty()
                        : Optional.of(type.getIngredientClass().cast(stack.m_41777_()));
            }
        };
    }

    @Override
    public IRecipeTransferHandlerHelper getTransferHelper() {
        return this;
    }

    @Override
    public IRecipeTransferError createInternalError() {
        return INTERNAL;
    }

    @Override
    public <C extends AbstractContainerMenu> void addUniversalRecipeTransferHandler(IUniversalRecipeTransferHandler<C> handler) {
        transferHandlers.add(handler);
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> handler) {
        guiHandlers.add(new AbstractMap.SimpleEntry<>(guiClass, handler));
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public <V> Optional<ITypedIngredient<V>> createTypedIngredient(IIngredientType<V> type, V ingredient) {
        if (!type.getIngredientClass().isInstance(ingredient) || ingredient instanceof ItemStack s && s.m_41619_()) return Optional.empty();
        return Optional.of(new Typed<>(type, ingredient));
    }

    @Override
    public IIngredientFilter getIngredientFilter() {
        return this;
    }

    @Override
    public String getFilterText() {
        return filter;
    }

    @Override
    public void setFilterText(String text) {
        filter = text == null ? "" : text;
    }
}
