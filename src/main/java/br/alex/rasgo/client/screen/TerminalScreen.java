/*
 * Drives the client view of a storage terminal: a grid of stored stock or craft candidates taken
 * from TerminalModel, with search, sort and filter controls, and a window the player can drag and
 * resize. The setup method derives grid size and window position from ClientConfig and
 * TerminalLayout, then builds the tab, search and rail widgets. relayout() reruns that setup after
 * saving the typed text and focus in fields. view() caches the filtered list by model version and
 * applied query, and rendering, tooltips, clicks and scrolling all read that cache. Clicks become
 * TerminalAction or RequestCraftables packets or open CraftScreen, and size and position go back
 * to ClientConfig when a drag ends.
 */
package br.alex.rasgo.client.screen;

import br.alex.rasgo.client.ClientConfig;
import br.alex.rasgo.client.ClientHandlers;
import br.alex.rasgo.client.ItemBatch;
import br.alex.rasgo.client.TerminalModel;
import br.alex.rasgo.client.Ui;
import br.alex.rasgo.client.UiButton;
import br.alex.rasgo.compat.JeiCompat;
import br.alex.rasgo.item.ItemKey;
import br.alex.rasgo.menu.TerminalLayout;
import br.alex.rasgo.menu.TerminalMenu;
import br.alex.rasgo.net.Messages;
import br.alex.rasgo.net.Packets;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * Storage terminal screen: a scrollable item grid with search, an items/craft
 * tab pair and a rail of sort and filter buttons. The window can be moved
 * (title strip) and resized (corner grip); sort and order are buttons with icons.
 */
public final class TerminalScreen extends AbstractContainerScreen<TerminalMenu> {
    /** How long typing must be idle before the search is applied to the model. */
    private static final long DEBOUNCE_MS = 300L;
    /** Size of the square resize grip in the bottom-right corner. */
    private static final int GRIP = 12;

    /**
     * Obtained from ClientHandlers.open with this menu's f_38840_ and released by
     * ClientHandlers.close in the method at the end of the input handlers.
     */
    private final TerminalModel model;
    /**
     * Creation time of the screen, handed to Ui.sweep on every render call.
     */
    private final long openedAt = Util.m_137550_();

    /** Grid size in columns and rows. */
    private int columns;

    /**
     * Both start at 0, so only the first setup run reads ClientConfig or a fitted default; later
     * runs keep the values set by resizing.
     */
    private int rows;
    /** Window position; negative means the default centred position. */
    private int windowX = ClientConfig.x();

    /**
     * Written only by a move drag or at the start of a resize; each setup run clamps it back onto
     * the screen, and a negative value leaves the default position untouched.
     */
    private int windowY = ClientConfig.y();
    /**
     * Recreated on every setup run, which is why its text and focus are copied to typed and
     * searchFocused first.
     */
    private EditBox search;
    /** Last text pushed to the model (drives refiltering). */
    private String query = "";
    /** Typed text not yet pushed - survives a relayout. */
    private String typed;

    /**
     * Focus captured by relayout so the rebuilt box gets focus back.
     */
    private boolean searchFocused;
    /**
     * Time of the last edit, stamped by the box's change callback and compared against DEBOUNCE_MS
     * in the tick method.
     */
    private long typedAt;
    /** Which list is shown: stored stock, or crafting candidates. */
    private boolean craftTab;
    /** Scroll in rows, in this tab's list. */
    private int scroll;
    private boolean draggingBar;
    private boolean moving;
    private boolean resizing;
    /**
     * Pointer offset from the window's top-left when a move starts, so the window keeps the same
     * grip point while dragged.
     */
    private double grabX;
    private double grabY;

    /** Cached visible list - view() is called several times per frame. */
    private List<TerminalModel.Shown> shown = List.of();

    /**
     * refresh() sets this to -1 to make the next view() comparison fail; shownQuery starts null,
     * so the very first comparison fails as well.
     */
    private long shownVersion = -1L;
    private String shownQuery = null;

    /**
     * Order locked while Shift is held: re-sorting between shift-clicks would move
     * items out from under the cursor, so the order only updates once Shift is
     * released. Entries that disappear in between stay as empty placeholders.
     */
    private List<ItemKey> frozen;

    /**
     * Frame of the search row, computed in setup and reused by the background painter.
     */
    private int fieldX;
    private int fieldW;

    /**
     * Opening the model here means it exists before the first setup run; the last tab choice is
     * restored from ClientConfig.
     */
    public TerminalScreen(TerminalMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.model = ClientHandlers.open(menu.f_38840_);
        this.craftTab = ClientConfig.craftTab();
    }

    /**
     * Sizes the grid, places the window and rebuilds every widget; it runs on open and again
     * through relayout(), so anything that must survive a rebuild lives in fields.
     */
    @Override
    protected void m_7856_() {
        // Columns default to 9 when the config holds 0 or less.
        if (columns == 0) columns = ClientConfig.columns() > 0 ? ClientConfig.columns() : 9;
        if (rows == 0) {
            // Fitted row count when the config has none, e.g. f_96544_ = 400 gives (400 - 146) /
            // 18 = 14, which the clamp below cuts to 10.
            int fit = (this.f_96544_ - 34 - 112) / 18;
            rows = ClientConfig.rows() > 0 ? ClientConfig.rows()
                    : TerminalLayout.clamp(fit, TerminalLayout.MIN_ROWS, 10);
        }
        // Every run clamps both counts to the minimums and to what maxColumns and maxRows allow,
        // so a config value or a resize beyond the screen is cut back.
        columns = TerminalLayout.clamp(columns, TerminalLayout.MIN_COLUMNS,
                TerminalLayout.maxColumns(this.f_96543_));
        rows = TerminalLayout.clamp(rows, TerminalLayout.MIN_ROWS, TerminalLayout.maxRows(this.f_96544_));
        // Set before the position override below, which clamps against f_97726_ and f_97727_.
        this.f_97726_ = TerminalLayout.width(columns);
        this.f_97727_ = TerminalLayout.height(rows);
        this.f_97731_ = TerminalLayout.inventoryTop(rows) - 10;

        super.m_7856_();

        // Keeps the whole window on screen; Math.max(0, ...) keeps the upper bound valid when the
        // window is larger than the screen, pinning it to 0.
        if (windowX >= 0) this.f_97735_ = TerminalLayout.clamp(windowX, 0, Math.max(0, this.f_96543_ - f_97726_));
        if (windowY >= 0) this.f_97736_ = TerminalLayout.clamp(windowY, 0, Math.max(0, this.f_96544_ - f_97727_));

        // Slot positions depend on rows, so they are redone on every run.
        placeInventory();

        // Tab buttons.
        Component itemsLabel = Component.m_237115_("gui.rasgo.tab.items");
        Component craftLabel = Component.m_237115_("gui.rasgo.tab.craft");
        // Tab widths fit the label plus 12 pixels, at least 30.
        int itemsW = Math.max(30, this.f_96547_.m_92852_(itemsLabel) + 12);
        int craftW = Math.max(30, this.f_96547_.m_92852_(craftLabel) + 12);
        // Tabs and search share one row 18 pixels below the window top; the predicates given to
        // UiButton.tab read craftTab live to mark the active tab.
        int rowY = this.f_97736_ + 18;
        m_142416_(UiButton.tab(itemsLabel, b -> setTab(false),
                this.f_97735_ + 7, rowY, itemsW, 14, () -> !craftTab));
        m_142416_(UiButton.tab(craftLabel, b -> setTab(true),
                this.f_97735_ + 8 + itemsW, rowY, craftW, 14, () -> craftTab));

        // Search field, ending flush with the rail's right edge.
        fieldX = this.f_97735_ + 8 + itemsW + craftW + 4;
        // Runs from fieldX to the rail's right edge, railX + RAIL_BUTTON, so a narrower grid
        // squeezes the search row.
        fieldW = this.f_97735_ + TerminalLayout.railX(columns) + TerminalLayout.RAIL_BUTTON - fieldX;
        // The text box sits 15 pixels inside the frame, leaving room for the search icon drawn at
        // fieldX - 1.
        search = new EditBox(this.f_96547_, fieldX + 15, rowY + 3, fieldW - 18, 10, Component.m_237115_("gui.rasgo.search"));
        search.m_94182_(false);
        search.m_94199_(128);
        search.m_94202_(Ui.TEXT);
        Component fullHint = Component.m_237115_("gui.rasgo.search_hint");
        // The long hint is used only if it fits the box width; otherwise the short label shows and
        // the long one moves to a tooltip.
        boolean fits = this.f_96547_.m_92852_(fullHint) <= fieldW - 18;
        search.m_257771_((fits ? fullHint : Component.m_237115_("gui.rasgo.search")).m_6881_()
                .m_130940_(ChatFormatting.DARK_GRAY));
        if (!fits) {
            search.m_257544_(Tooltip.m_257550_(fullHint));
        }
        // Restores unapplied typing after a relayout; on first open typed is null and the applied
        // query is used.
        search.m_94144_(typed != null ? typed : query);
        // An edit only stamps the time; the tick method applies the text once it has been idle for
        // DEBOUNCE_MS.
        search.m_94151_(text -> typedAt = Util.m_137550_());
        m_142416_(search);
        if (searchFocused) {
            search.m_93692_(true);
            m_7522_(search);
        }

        // Rail: sort, order, filters and deposit, stacked from the grid's top edge.
        int rx = this.f_97735_ + TerminalLayout.railX(columns);
        // Rail buttons start one pixel above the grid and sit RAIL_STEP apart: sort, order,
        // damaged, cards, deposit.
        int ry = this.f_97736_ + TerminalLayout.GRID_TOP - 1;
        int size = TerminalLayout.RAIL_BUTTON;
        int step = TerminalLayout.RAIL_STEP;
        UiButton sort = m_142416_(UiButton.icon(sortIcon(),
                Component.m_237115_("gui.rasgo.sort.tooltip"),
                b -> {
                    // Steps to the next Sort constant and wraps with the modulo, e.g. with four
                    // constants ordinal 3 becomes (3 + 1) % 4 = 0.
                    ClientConfig.setSort(TerminalModel.Sort.values()[
                            (ClientConfig.sort().ordinal() + 1) % TerminalModel.Sort.values().length]);
                    ((UiButton) b).setIcon(sortIcon());
                    // Icon and tooltip both read ClientConfig, so they come after the config
                    // write.
                    b.m_257544_(Tooltip.m_257550_(sortTooltip()));
                    refresh();
                }, rx, ry, size));
        // Gives the sort button its two-line tooltip from the start, not only after the first
        // click.
        sort.m_257544_(Tooltip.m_257550_(sortTooltip()));
        m_142416_(UiButton.icon(orderIcon(),
                Component.m_237115_("gui.rasgo.order.tooltip"),
                b -> {
                    // Flips the direction; refresh() makes the next view() re-sort.
                    ClientConfig.setDescending(!ClientConfig.descending());
                    ((UiButton) b).setIcon(orderIcon());
                    refresh();
                }, rx, ry + step, size));
        m_142416_(UiButton.icon(Ui.Icon.DAMAGED,
                Component.m_237115_("gui.rasgo.filter.damaged"),
                b -> {
                    ClientConfig.setHideDamaged(!ClientConfig.hideDamaged());
                    refresh();
                }, rx, ry + 2 * step, size).lit(ClientConfig::hideDamaged));
        m_142416_(UiButton.icon(Ui.Icon.CARDS,
                Component.m_237115_("gui.rasgo.filter.cards"),
                b -> {
                    ClientConfig.setHideCards(!ClientConfig.hideCards());
                    refresh();
                }, rx, ry + 3 * step, size).lit(ClientConfig::hideCards));
        m_142416_(UiButton.icon(Ui.Icon.DEPOSIT,
                Component.m_237115_("gui.rasgo.deposit_all"),
                b -> action(Messages.TerminalAction.Kind.PUT_INVENTORY, ItemStack.f_41583_), rx, ry + 4 * step, size));

        // Mirror JEI's search text when bridging is enabled. Only when the box is
        // empty - overwriting a search the player already made would be hostile -
        // and only once, at open.
        if (typed == null && JeiCompat.syncSearch() && query.isEmpty()) {
            // Setting query directly skips the debounce, and because shownQuery no longer matches,
            // the first view() already filters by it.
            String jei = JeiCompat.filterText();
            if (!jei.isEmpty()) {
                search.m_94144_(jei);
                query = jei;
            }
        }

        // When the constructor restored the craft tab, candidates are requested now rather than on
        // a tab click.
        if (craftTab) requestCraftables();
    }

    /** Player inventory is positioned explicitly below the grid, hotbar last. */
    private void placeInventory() {
        // The first 36 menu slots are laid out as three rows of 9 from top and a hotbar row at top
        // + 58, e.g. slot 30 gets x = 8 + 3 * 18 = 62, y = top + 58; the size check stops early on
        // a shorter slot list.
        int top = TerminalLayout.inventoryTop(rows);
        for (int i = 0; i < 36 && i < f_97732_.f_38839_.size(); i++) {
            Slot s = f_97732_.f_38839_.get(i);
            s.f_40220_ = 8 + i % 9 * 18;
            s.f_40221_ = i < 27 ? top + i / 9 * 18 : top + 58;
        }
    }

    /** Rebuild after grid or window geometry changed, preserving the search text. */
    private void relayout() {
        // Copies text and focus out of the box before the rebuild replaces it.
        typed = search.m_94155_();
        searchFocused = search.m_93696_();
        m_232761_();
    }

    /** Remember the window for the next open. */
    private void remember() {
        // Called when a move or resize drag ends, not on every drag step.
        ClientConfig.setTerminalWindow(columns, rows, windowX, windowY);
    }

    private Ui.Icon sortIcon() {
        // The switch expression covers every Sort constant without a default, so a new constant
        // fails to compile until it gets an icon.
        return switch (ClientConfig.sort()) {
            case NAME -> Ui.Icon.SORT_NAME;
            case COUNT -> Ui.Icon.SORT_COUNT;
            case MOD -> Ui.Icon.SORT_MOD;
            case RECENT -> Ui.Icon.SORT_RECENT;
        };
    }

    private Component sortTooltip() {
        // Second line names the current mode by its lowercased constant, e.g. NAME gives
        // gui.rasgo.sort.now.name; Locale.ROOT keeps the lowercasing the same in every locale.
        return Component.m_237115_("gui.rasgo.sort.tooltip").m_130946_("\n")
                .m_7220_(Component.m_237115_("gui.rasgo.sort.now." + ClientConfig.sort().name().toLowerCase(Locale.ROOT))
                        .m_130940_(ChatFormatting.AQUA));
    }

    private Ui.Icon orderIcon() {
        return ClientConfig.descending() ? Ui.Icon.DESCENDING : Ui.Icon.ASCENDING;
    }

    /**
     * Scroll resets because the two lists differ; the choice is saved so the constructor restores
     * it on the next open.
     */
    private void setTab(boolean craft) {
        craftTab = craft;
        ClientConfig.setCraftTab(craft);
        scroll = 0;
        if (craft) requestCraftables();
        refresh();
    }

    private void requestCraftables() {
        // Called from setTab and the setup run; whether a request goes out is left to
        // model.needsCraftables().
        if (model.needsCraftables()) {
            Packets.toServer(new Messages.RequestCraftables(f_97732_.f_38840_));
        }
    }

    /** Filter/order inputs changed - recompute on the next view(). */
    private void refresh() {
        // Only breaks the cache key; the list is rebuilt on the next view(), so several changes
        // within one frame cost one rebuild.
        shownVersion = -1L;
    }

    @Override
    protected void m_181908_() {
        // Text is applied once it differs from the query and has been idle at least DEBOUNCE_MS,
        // e.g. edits at 1000 and 1200 ms apply on the first tick at or after 1500 ms; scroll
        // returns to the top and JEI gets the text when bridging is on.
        super.m_181908_();
        String text = search.m_94155_();
        if (!text.equals(query) && Util.m_137550_() - typedAt >= DEBOUNCE_MS) {
            query = text;
            scroll = 0;
            refresh();
            if (JeiCompat.syncSearch()) JeiCompat.setFilterText(text);
        }
        // Re-order once Shift is released.
        if (!m_96638_()) frozen = null;
    }

    /**
     * Rebuilds only when the model version or the applied query changed; every other call gets the
     * cached list, and the craft tab stays empty until a non-blank query is applied.
     */
    private List<TerminalModel.Shown> view() {
        if (shownVersion == model.version() && query.equals(shownQuery)) return shown;
        List<TerminalModel.Shown> fresh;
        if (craftTab) {
            fresh = query.isBlank() ? List.of() : model.craftables(query);
        } else {
            fresh = model.items(query, ClientConfig.sort(), ClientConfig.descending(),
                    ClientConfig.hideDamaged(), ClientConfig.hideCards());
        }
        // While Shift is held the item order stays put, so entries do not slide
        // out from under the cursor between shift-clicks.
        if (!craftTab && m_96638_() && frozen != null) {
            fresh = keepOrder(fresh);
        } else if (!craftTab) {
            // Recorded after every build made without the freeze, so it holds the order seen just
            // before Shift was pressed.
            frozen = fresh.stream().map(s -> ItemKey.of(s.stack())).toList();
        }
        shown = fresh;
        shownVersion = model.version();
        shownQuery = query;
        return shown;
    }

    /**
     * Lays entries out in the frozen key order, each key taking its fresh entry or a placeholder
     * when it vanished; entries new since the freeze go at the end in HashMap order, e.g. frozen
     * [A, B, C] and fresh [C, A, D] give [A, placeholder B, C, D].
     */
    private List<TerminalModel.Shown> keepOrder(List<TerminalModel.Shown> fresh) {
        Map<ItemKey, TerminalModel.Shown> byKey = new HashMap<>();
        for (TerminalModel.Shown s : fresh) byKey.put(ItemKey.of(s.stack()), s);
        List<TerminalModel.Shown> out = new ArrayList<>();
        for (ItemKey k : frozen) {
            TerminalModel.Shown s = byKey.remove(k);
            // Placeholder built from the key as a one-item stack, with zero and false for the
            // other fields.
            out.add(s != null ? s : new TerminalModel.Shown(k.toStack(1), 0L, false, 0L, false));
        }
        out.addAll(byKey.values());
        return out;
    }

    /**
     * Rows needed, rounded up, minus visible rows and never below 0, e.g. 50 entries in 9 columns
     * need (50 + 8) / 9 = 6 rows, so 4 visible rows give 2.
     */
    private int maxScroll() {
        int total = (view().size() + columns - 1) / columns;
        return Math.max(0, total - rows);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        // Later layers cover earlier ones: background, menu, sweep, grid tooltip, the default
        // tooltip, then the resize hint, shown only over the grip, outside a resize and with
        // nothing carried.
        this.m_280273_(g);
        super.m_88315_(g, mx, my, partial);
        Ui.sweep(g, this.f_97735_, this.f_97736_, this.f_97726_, this.f_97727_, openedAt);
        renderGridTooltip(g, mx, my);
        m_280072_(g, mx, my);
        if (overGrip(mx, my) && !resizing) {
            if (this.f_97732_.m_142621_().m_41619_()) {
                g.m_280557_(this.f_96547_, Component.m_237115_("gui.rasgo.resize"), mx, my);
            }
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        // Paints frame, search row, grid, items, amounts, scrollbar, slot frames, vents and grip
        // in that order, later layers on top.
        Ui.panel(g, this.f_97735_, this.f_97736_, this.f_97726_, this.f_97727_);

        // Search row.
        Ui.field(g, fieldX, f_97736_ + 18, fieldW, 14, search != null && search.m_93696_());
        Ui.icon(g, Ui.Icon.SEARCH, fieldX - 1, f_97736_ + 17,
                search != null && search.m_93696_() ? Ui.CYAN : Ui.STEEL);

        int gx = this.f_97735_ + TerminalLayout.LEFT;
        int gy = this.f_97736_ + TerminalLayout.GRID_TOP;
        List<TerminalModel.Shown> list = view();
        // The list may have shrunk since the last frame, which would leave scroll past the end
        // without this clamp.
        scroll = Math.min(scroll, maxScroll());
        // first is the list index of the top-left cell; e.g. a 9x4 grid, 40 entries and scroll 1
        // give first 9 and visible min(36, 31) = 31.
        int first = scroll * columns;
        int visible = Math.max(0, Math.min(columns * rows, list.size() - first));

        // The whole grid is one drawn well with a slot per cell; a filled cell
        // under the cursor is highlighted.
        g.m_286007_(() -> {
            Ui.well(g, gx - 1, gy - 1, columns * 18, rows * 18);
            for (int i = 0; i < columns * rows; i++) {
                int x = gx + i % columns * 18;
                int y = gy + i / columns * 18;
                Ui.slot(g, x, y);
                if (i < visible && mx >= x && mx < x + 16 && my >= y && my < y + 16) {
                    Ui.highlight(g, x, y);
                }
            }
        });

        // Items through the shared batch; counts and the craftable marker are
        // drawn on top afterwards.
        List<ItemStack> stacks = new ArrayList<>(visible);
        int[] xs = new int[visible];
        int[] ys = new int[visible];
        for (int i = 0; i < visible; i++) {
            stacks.add(list.get(first + i).display());
            xs[i] = gx + i % columns * 18;
            ys[i] = gy + i / columns * 18;
        }
        ItemBatch.render(g, stacks, xs, ys);

        // Stock or infinite entries show their amount (cyan when infinite), stockless craftable
        // ones a gold plus, anything else nothing.
        g.m_286007_(() -> {
            for (int i = 0; i < visible; i++) {
                TerminalModel.Shown s = list.get(first + i);
                int x = gx + i % columns * 18;
                int y = gy + i / columns * 18;
                if (s.count() > 0 || s.infinite()) {
                    drawAmount(g, x, y, Ui.amount(s.count(), s.infinite()),
                            s.infinite() ? Ui.CYAN : 0xFFFFFFFF);
                } else if (s.craftable()) {
                    drawAmount(g, x, y, "+", Ui.GOLD);
                }
            }
        });

        // Drawn at the grid's middle, 4 pixels up, exactly when view() gives the craft tab an
        // empty list.
        if (craftTab && query.isBlank()) {
            g.m_280653_(this.f_96547_, Component.m_237115_("gui.rasgo.craft_hint"),
                    gx + columns * 9, gy + rows * 9 - 4, Ui.MUTED);
        }

        // Scrollbar.
        int barX = this.f_97735_ + TerminalLayout.scrollX(columns);
        int max = maxScroll();
        int track = rows * 18;
        // Knob length scales the track by visible over total rows, at least 12, e.g. track 72, 4
        // rows and max 2 give 72 * 4 / 6 = 48; its top moves linearly over track - knob as scroll
        // runs 0..max, and stays at the top when max is 0.
        int knob = Math.max(12, track * rows / Math.max(rows, rows + max));
        int knobY = max == 0 ? gy - 1 : (gy - 1) + (track - knob) * scroll / max;
        Ui.scrollbar(g, barX, gy - 1, 6, track, knobY, knob, max > 0);

        // Slot frames for the menu's slots (player inventory + hotbar).
        g.m_286007_(() -> {
            // Slot coordinates are window-relative, hence the offset; these include the slots
            // placed by placeInventory.
            for (Slot s : f_97732_.f_38839_) {
                Ui.slot(g, this.f_97735_ + s.f_40220_, this.f_97736_ + s.f_40221_);
            }
        });
        // Vents in the space to the right of the player inventory.
        int ventX = this.f_97735_ + 8 + 18 * 9 + 8;
        int ventRight = this.f_97735_ + this.f_97726_ - 22;
        int invTop = this.f_97736_ + TerminalLayout.inventoryTop(rows);
        Ui.vents(g, ventX, invTop + 2, ventRight - ventX, 70);

        // Resize grip, lit while hovered or used.
        boolean grip = overGrip(mx, my) || resizing;
        // Drawn starting 5 pixels left of and above the GRIP square that overGrip tests.
        Ui.icon(g, Ui.Icon.GRIP, this.f_97735_ + this.f_97726_ - GRIP - 5,
                this.f_97736_ + this.f_97727_ - GRIP - 5, grip ? Ui.CYAN : Ui.EDGE);
    }

    /**
     * A count overlaid on a slot's bottom-right, drawn at half size and lifted to
     * z 300 so it is not drawn behind the item it marks.
     */
    private void drawAmount(GuiGraphics g, int x, int y, String text, int color) {
        // Half scale halves coordinates, so positions are doubled: the text's right edge ends half
        // a pixel left of x + 16 and its top sits 4 screen pixels above y + 16; push and pop keep
        // the transform local.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        g.m_280168_().m_85841_(0.5F, 0.5F, 1.0F);
        int w = this.f_96547_.m_92895_(text);
        g.m_280056_(this.f_96547_, text, (x + 16) * 2 - w - 1, (y + 16) * 2 - 8, color, true);
        g.m_280168_().m_85849_();
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        // Window-relative coordinates: title at (10, 5), status 4 pixels below the grid; an empty
        // status falls back to the total with the default locale's grouping and the type count.
        g.m_280614_(this.f_96547_, this.f_96539_, 10, 5, Ui.GOLD, false);
        int y = TerminalLayout.gridBottom(rows) + 4;
        Component status = model.status();
        if (status.getString().isEmpty()) {
            status = Component.m_237110_("gui.rasgo.totals",
                    NumberFormat.getIntegerInstance().format(model.total()), model.types());
        }
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(status.getString(), this.f_97726_ - 16), 8, y, Ui.CYAN, false);
    }

    /**
     * Tooltip for the grid entry under the cursor; only while nothing is carried
     * and the window is not being moved or resized.
     */
    private void renderGridTooltip(GuiGraphics g, int mx, int my) {
        if (!this.f_97732_.m_142621_().m_41619_() || moving || resizing) return;
        TerminalModel.Shown s = at(mx, my);
        if (s == null) return;
        // Copied into an ArrayList so the amount and the tab-dependent hint can be appended to the
        // stack's own lines.
        List<Component> lines = new ArrayList<>(Screen.m_280152_(this.f_96541_, s.display()));
        if (s.infinite()) {
            lines.add(Component.m_237115_("gui.rasgo.amount_infinite").m_130940_(ChatFormatting.AQUA));
        } else {
            lines.add(Component.m_237110_("gui.rasgo.amount",
                    NumberFormat.getIntegerInstance().format(s.count())).m_130940_(ChatFormatting.GRAY));
        }
        lines.add(Component.m_237115_(craftTab ? "gui.rasgo.hint_craft" : "gui.rasgo.hint_take")
                .m_130940_(ChatFormatting.DARK_GRAY));
        g.m_280677_(this.f_96547_, lines, Optional.empty(), mx, my);
    }

    /**
     * Cursor to cell, cell to list index counting scrolled rows, e.g. 40 px right and 20 px down
     * of the origin with 9 columns and scroll 2 gives c = 2, r = 1, i = (2 + 1) * 9 + 2 = 29; null
     * outside the grid or past the list.
     */
    private TerminalModel.Shown at(double mx, double my) {
        if (!inGrid(mx, my)) return null;
        int gx = this.f_97735_ + TerminalLayout.LEFT;
        int gy = this.f_97736_ + TerminalLayout.GRID_TOP;
        int c = (int) (mx - gx) / 18;
        int r = (int) (my - gy) / 18;
        int i = (scroll + r) * columns + c;
        List<TerminalModel.Shown> list = view();
        return i < list.size() ? list.get(i) : null;
    }

    /**
     * Tests whole 18-pixel cells, gaps included, unlike the 16-pixel highlight test.
     */
    private boolean inGrid(double mx, double my) {
        int gx = this.f_97735_ + TerminalLayout.LEFT;
        int gy = this.f_97736_ + TerminalLayout.GRID_TOP;
        return mx >= gx && my >= gy && mx < gx + columns * 18 && my < gy + rows * 18;
    }

    private boolean overGrip(double mx, double my) {
        return mx >= this.f_97735_ + this.f_97726_ - GRIP
                && my >= this.f_97736_ + this.f_97727_ - GRIP
                && mx < this.f_97735_ + this.f_97726_ && my < this.f_97736_ + this.f_97727_;
    }

    /**
     * Top 16 pixels of the window, only where m_94729_ finds nothing, so a widget in that strip
     * keeps its clicks.
     */
    private boolean overTitle(double mx, double my) {
        return mx >= this.f_97735_ && mx < this.f_97735_ + this.f_97726_
                && my >= this.f_97736_ && my < this.f_97736_ + 16 && m_94729_(mx, my).isEmpty();
    }

    private void action(Messages.TerminalAction.Kind kind, ItemStack target) {
        Packets.toServer(new Messages.TerminalAction(f_97732_.f_38840_, kind, target.m_255036_(1)));
    }

    /**
     * Checked in order grip, title strip, scrollbar, grid, then the default; the first match
     * consumes the click, and grip and title take only the left button.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0 && overGrip(mx, my)) {
            resizing = true;
            // Stores the actual position so the relayout during the resize and remember() both use
            // it, even when windowX was still the negative default.
            windowX = this.f_97735_;
            windowY = this.f_97736_;
            return true;
        }
        if (button == 0 && overTitle(mx, my)) {
            moving = true;
            grabX = mx - this.f_97735_;
            grabY = my - this.f_97736_;
            return true;
        }

        int barX = this.f_97735_ + TerminalLayout.scrollX(columns);
        int gy = this.f_97736_ + TerminalLayout.GRID_TOP;
        // The 6-pixel track beside the grid, as tall as the grid; a press jumps straight to that
        // position.
        if (mx >= barX && mx < barX + 6 && my >= gy && my < gy + rows * 18) {
            draggingBar = true;
            dragTo(my);
            return true;
        }

        if (inGrid(mx, my)) {
            TerminalModel.Shown s = at(mx, my);
            // Carrying something, any grid click deposits it, right button one item and others the
            // carried stack, even over an empty cell.
            if (!this.f_97732_.m_142621_().m_41619_()) {
                action(button == 1 ? Messages.TerminalAction.Kind.PUT_ONE : Messages.TerminalAction.Kind.PUT_CARRIED,
                        ItemStack.f_41583_);
                return true;
            }
            // An empty cell still consumes the click, so it never reaches the default handler.
            if (s == null) return true;
            // On the craft tab any button opens CraftScreen for the entry, if the model allows
            // crafting.
            if (craftTab) {
                if (model.canCraft()) this.f_96541_.m_91152_(new CraftScreen(this, f_97732_.f_38840_, s.stack()));
                return true;
            }
            // Middle-click an item to craft it.
            if (button == 2 && model.canCraft()) {
                this.f_96541_.m_91152_(new CraftScreen(this, f_97732_.f_38840_, s.stack()));
                return true;
            }
            // Entries with no stock and not infinite, such as craftable-only ones, ignore take
            // clicks.
            if (s.count() <= 0 && !s.infinite()) return true;
            // Shift moves the item straight into the player inventory.
            Messages.TerminalAction.Kind kind = m_96638_()
                    ? Messages.TerminalAction.Kind.TAKE_TO_INVENTORY
                    : button == 1 ? Messages.TerminalAction.Kind.TAKE_HALF : Messages.TerminalAction.Kind.TAKE_STACK;
            action(kind, s.stack());
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // Pointer distance past the fixed width(0)/height(0) frame, rounded to whole cells, e.g.
        // 220 px past it gives round(220 / 18) = 12 columns; relayout runs only on a real change
        // because it rebuilds every widget.
        if (resizing) {
            // Size the grid to the pointer, in whole cells.
            int c = TerminalLayout.clamp((int) Math.round((mx - this.f_97735_ - TerminalLayout.width(0)) / 18.0),
                    TerminalLayout.MIN_COLUMNS, TerminalLayout.maxColumns(this.f_96543_));
            int r = TerminalLayout.clamp((int) Math.round((my - this.f_97736_ - TerminalLayout.height(0)) / 18.0),
                    TerminalLayout.MIN_ROWS, TerminalLayout.maxRows(this.f_96544_));
            if (c != columns || r != rows) {
                columns = c;
                rows = r;
                relayout();
            }
            return true;
        }
        if (moving) {
            // Clamped to the screen as in setup; windowX and windowY carry the new position into
            // the rebuild.
            int x = TerminalLayout.clamp((int) (mx - grabX), 0, Math.max(0, this.f_96543_ - this.f_97726_));
            int y = TerminalLayout.clamp((int) (my - grabY), 0, Math.max(0, this.f_96544_ - this.f_97727_));
            if (x != this.f_97735_ || y != this.f_97736_) {
                windowX = x;
                windowY = y;
                relayout();
            }
            return true;
        }
        if (draggingBar) {
            dragTo(my);
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // A move or resize saves the layout once, on release.
        if (resizing || moving) {
            resizing = false;
            moving = false;
            remember();
            return true;
        }
        draggingBar = false;
        return super.m_6348_(mx, my, button);
    }

    private void dragTo(double my) {
        int gy = this.f_97736_ + TerminalLayout.GRID_TOP;
        // Pointer as a fraction of grid height, clamped to 0..1 and scaled to maxScroll, e.g.
        // halfway with max 5 gives Math.round(2.5) = 3.
        double f = (my - gy) / (rows * 18.0);
        scroll = (int) Math.round(Math.max(0, Math.min(1, f)) * maxScroll());
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // signum makes any wheel delta one step: a row, or a page of rows with Shift; clamped to
        // 0..maxScroll and always consumed.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(delta) * (m_96638_() ? rows : 1)));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_ESCAPE) return super.m_7933_(key, scan, mods); // Esc closes
        // While focused, the box gets every key but Esc and the screen consumes them, so they
        // never reach the default handling.
        if (search.m_93696_()) {
            search.m_7933_(key, scan, mods);
            return true;
        }
        // Ctrl+F focuses the search field.
        if (key == GLFW.GLFW_KEY_F && m_96637_()) {
            search.m_93692_(true);
            m_7522_(search);
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public void m_7379_() {
        // Pairs with ClientHandlers.open in the constructor.
        ClientHandlers.close(f_97732_.f_38840_);
        super.m_7379_();
    }

    /** What is under the cursor, for JEI ghost hand-off; empty when nothing. */
    public ItemStack hovered(double mx, double my) {
        // Empty stack, not null, when the cursor is off the grid or past the list.
        TerminalModel.Shown s = at(mx, my);
        return s == null ? ItemStack.f_41583_ : s.stack().m_41777_();
    }

    /** Open the craft window for the given stack, if crafting is available. */
    public void requestCraft(ItemStack stack) {
        // Does nothing when the model reports crafting unavailable; the new CraftScreen gets this
        // screen, as in the click paths.
        if (model.canCraft()) this.f_96541_.m_91152_(new CraftScreen(this, f_97732_.f_38840_, stack));
    }
}
