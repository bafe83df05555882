package mezz.jei.library.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.client.event.ScreenEvent;

/**
 * Stand-in (stubs/) for the viewers' recipe screen, shared by the JEI and EMI stand-ins: one row per
 * recipe (its inputs, "->", its output, its id) with a "+" transfer/fill button when the viewer's
 * handlers support it for the screen it was opened over; the button transfers while this view is
 * open, then returns to that screen unless the transfer opened another. Escape returns to that screen too.
 */
public final class RecipeViewScreen extends Screen {
    private static final int PER_PAGE = 8;

    /** A recipe as shown: one stack per non-empty ingredient (its first choice, or the looked-up item) and the output. */
    public record Row(Recipe<?> recipe, List<ItemStack> inputs, ItemStack output) {}

    /** What a viewer does for the "+" button of a row. */
    public interface Transfer {
        /** Null: no button; otherwise whether the button is active. */
        Boolean check(Row row);

        void run(Row row);
    }

    private final Screen parent;
    private final List<Row> rows;
    private final Transfer transfer;
    private final int page;

    public RecipeViewScreen(Component title, Screen parent, List<Row> rows, Transfer transfer, int page) {
        super(title);
        this.parent = parent;
        this.rows = rows;
        this.transfer = transfer;
        this.page = page;
    }

    /** The client level's recipes making (uses false) or taking (uses true) the stack's item, by id. */
    public static List<Row> rows(ItemStack stack, boolean uses) {
        List<Row> out = new ArrayList<>();
        var level = Minecraft.m_91087_().f_91073_;
        if (level == null) return out;
        RegistryAccess access = level.m_9598_();
        for (Recipe<?> recipe : level.m_7465_().m_44051_()) {
            if (recipe.m_5598_()) continue;
            ItemStack result = recipe.m_8043_(access);
            List<ItemStack> inputs = new ArrayList<>();
            boolean takes = false;
            for (Ingredient ingredient : recipe.m_7527_()) {
                ItemStack[] items = ingredient.m_43908_();
                if (items.length == 0) continue;
                ItemStack shown = items[0];
                for (ItemStack s : items) {
                    if (s.m_41720_() == stack.m_41720_()) {
                        shown = s;
                        takes = true;
                    }
                }
                inputs.add(shown);
            }
            if (uses ? takes : !result.m_41619_() && result.m_41720_() == stack.m_41720_()) out.add(new Row(recipe, inputs, result));
        }
        out.sort(Comparator.comparing(row -> row.recipe().m_6423_().toString()));
        return out;
    }

    /** The stack in the container screen's slot under the mouse, or empty. */
    public static ItemStack slotStack(Screen screen, double mouseX, double mouseY) {
        if (screen instanceof AbstractContainerScreen<?> container) {
            for (Slot slot : container.m_6262_().f_38839_) {
                double x = mouseX - container.getGuiLeft() - slot.f_40220_;
                double y = mouseY - container.getGuiTop() - slot.f_40221_;
                if (x >= 0 && x < 16 && y >= 0 && y < 16) return slot.m_7993_();
            }
        }
        return ItemStack.f_41583_;
    }

    /** A viewer's search box as drawn over container screens, along the bottom edge from x. */
    public static void searchBox(ScreenEvent.Render.Post e, int x, String viewer, String text) {
        if (e.getScreen() instanceof AbstractContainerScreen<?>) {
            e.getGuiGraphics().record("field", x, e.getScreen().f_96544_ - 20, "160x16 \"" + text + "\" hint \"" + viewer + "\"");
        }
    }

    /** Opens the view for that stack over the screen; false when no recipe matches. */
    public static boolean open(Screen parent, ItemStack stack, boolean uses, Transfer transfer) {
        List<Row> rows = rows(stack, uses);
        if (rows.isEmpty()) return false;
        String name = stack.m_41786_().getString();
        Minecraft.m_91087_().m_91152_(new RecipeViewScreen(
                Component.m_237113_((uses ? "Uses: " : "Recipes: ") + name), parent, rows, transfer, 0));
        return true;
    }

    private void button(String label, int x, int y, int width, boolean active, Runnable action) {
        Button b = new Button(x, y, width, 16, Component.m_237113_(label), pressed -> action.run(), Button.f_252438_) {};
        b.f_93623_ = active;
        m_142416_(b);
    }

    @Override
    protected void m_7856_() {
        for (int i = page * PER_PAGE; i < Math.min(rows.size(), (page + 1) * PER_PAGE); i++) {
            Row row = rows.get(i);
            Boolean state = transfer.check(row);
            if (state != null) button("+", 6, 24 + (i % PER_PAGE) * 22, 14, state, () -> {
                transfer.run(row);
                if (f_96541_.f_91080_ == this) f_96541_.m_91152_(parent);
            });
        }
        if (rows.size() > PER_PAGE) {
            Minecraft mc = f_96541_;
            int last = (rows.size() - 1) / PER_PAGE;
            button("<", f_96543_ / 2 - 50, f_96544_ - 22, 20, page > 0,
                    () -> mc.m_91152_(new RecipeViewScreen(f_96539_, parent, rows, transfer, page - 1)));
            button(">", f_96543_ / 2 + 30, f_96544_ - 22, 20, page < last,
                    () -> mc.m_91152_(new RecipeViewScreen(f_96539_, parent, rows, transfer, page + 1)));
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFFF);
        for (int i = page * PER_PAGE; i < Math.min(rows.size(), (page + 1) * PER_PAGE); i++) {
            Row row = rows.get(i);
            int y = 24 + (i % PER_PAGE) * 22;
            int x = 26;
            for (ItemStack input : row.inputs()) {
                g.m_280480_(input, x, y);
                x += 18;
            }
            g.m_280056_(f_96547_, "->", x + 2, y + 4, 0xFFFFFF, false);
            g.m_280480_(row.output(), x + 18, y);
            g.m_280056_(f_96547_, row.recipe().m_6423_().toString(), x + 40, y + 4, 0xA0A0A0, false);
        }
        if (rows.size() > PER_PAGE) {
            String pages = (page + 1) + "/" + ((rows.size() - 1) / PER_PAGE + 1);
            g.m_280056_(f_96547_, pages, f_96543_ / 2 - pages.length() * 3, f_96544_ - 18, 0xFFFFFF, false);
        }
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
