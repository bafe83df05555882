package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.EmiStackProvider;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.stack.EmiStack;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import mezz.jei.library.gui.RecipeViewScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

/**
 * Stand-in (stubs/) for EMI's runtime: runs the @EmiEntrypoint plugins and keeps their recipe handlers
 * (per menu type) and stack providers (per screen class); R/U over an item opens the shared recipe
 * view with EMI's fill button. Host hooks: start(classes) once the client player is in the world,
 * keyPressed(...) before a key reaches the open screen; "emi search" is EmiApi.setSearchText.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class EmiHost implements EmiRegistry {
    private static final EmiHost INSTANCE = new EmiHost();

    private final List<EmiPlugin> plugins = new ArrayList<>();
    private final List<Map.Entry<MenuType<?>, EmiRecipeHandler<?>>> handlers = new ArrayList<>();
    private final List<Map.Entry<Class<?>, EmiStackProvider<?>>> providers = new ArrayList<>();

    /** A vanilla recipe as EMI hands it to recipe handlers. */
    private record Shown(RecipeViewScreen.Row row) implements EmiRecipe {
        @Override
        public List<EmiStack> getOutputs() {
            return List.of(EmiStack.of(row.output()));
        }
    }

    /** Instantiates the @EmiEntrypoint plugins among the candidates and calls their register. */
    public static void start(Iterable<Class<?>> candidates) throws ReflectiveOperationException {
        if (!INSTANCE.plugins.isEmpty()) return;
        for (Class<?> c : candidates) {
            if (c.isAnnotationPresent(EmiEntrypoint.class)) INSTANCE.plugins.add((EmiPlugin) c.getDeclaredConstructor().newInstance());
        }
        for (EmiPlugin p : INSTANCE.plugins) p.register(INSTANCE);
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Render.Post e) -> RecipeViewScreen.searchBox(e, 10, "EMI", EmiApi.getSearchText()));
    }

    /** R (recipes) / U (uses) over an item of the screen opens the recipe view; true when consumed. */
    public static boolean keyPressed(Screen screen, int key, double mouseX, double mouseY) {
        // R and U are fixed here, while EMI reads these keys from its rebindable config.
        if (INSTANCE.plugins.isEmpty() || key != GLFW.GLFW_KEY_R && key != GLFW.GLFW_KEY_U) return false;
        ItemStack stack = RecipeViewScreen.slotStack(screen, mouseX, mouseY);
        for (Map.Entry<Class<?>, EmiStackProvider<?>> e : INSTANCE.providers) {
            if (!e.getKey().isInstance(screen)) continue;
            ItemStack s = ((EmiStackProvider) e.getValue()).getStackAt(screen, (int) mouseX, (int) mouseY).getStack().getItemStack();
            if (!s.m_41619_()) {
                stack = s;
                break;
            }
        }
        return !stack.m_41619_() && RecipeViewScreen.open(screen, stack, key == GLFW.GLFW_KEY_U, INSTANCE.transfer(screen));
    }

    /** Fills through the recipe handler registered for the screen's menu type. */
    private RecipeViewScreen.Transfer transfer(Screen screen) {
        AbstractContainerScreen container = screen instanceof AbstractContainerScreen<?> c ? c : null;
        EmiRecipeHandler handler = null;
        for (Map.Entry<MenuType<?>, EmiRecipeHandler<?>> e : handlers) {
            if (container != null && e.getKey() == container.m_6262_().m_6772_()) {
                handler = e.getValue();
                break;
            }
        }
        EmiRecipeHandler found = handler;
        return new RecipeViewScreen.Transfer() {
            @Override
            public Boolean check(RecipeViewScreen.Row row) {
                Shown recipe = new Shown(row);
                if (found == null || !found.supportsRecipe(recipe)) return null;
                boolean can = found.canCraft(recipe, new EmiCraftContext<>(container));
                return can || found.alwaysDisplaySupport(recipe) ? can : null;
            }

            @Override
            public void run(RecipeViewScreen.Row row) {
                found.craft(new Shown(row), new EmiCraftContext<>(container));
            }
        };
    }

    @Override
    public <T extends AbstractContainerMenu> void addRecipeHandler(MenuType<T> type, EmiRecipeHandler<T> handler) {
        handlers.add(new AbstractMap.SimpleEntry<>(type, handler));
    }

    @Override
    public <T extends Screen> void addStackProvider(Class<T> clazz, EmiStackProvider<T> provider) {
        providers.add(new AbstractMap.SimpleEntry<>(clazz, provider));
    }
}
