/*
 * Holds the client-side terminal and notice settings in one ForgeConfigSpec that the static block
 * builds in two sections, "terminal" and "notices". Each getter reads its value live through
 * ready(), and each setter writes straight back. Until the spec is loaded, getters return the same
 * values the builder gives as defaults and setters are ignored, so a screen may call them at any
 * time.
 */
package br.alex.rasgo.client;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-side remembered settings of the terminal and of notices, kept in the
 * client config file.
 *
 * <p>Every value is read when it is used and written when it is set, rather than
 * copied once at load.</p>
 */
public final class ClientConfig {

    /**
     * Built once in the static block below; ClientSetup registers it as the CLIENT config.
     */
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.EnumValue<TerminalModel.Sort> SORT;
    private static final ForgeConfigSpec.BooleanValue DESCENDING;
    private static final ForgeConfigSpec.BooleanValue HIDE_DAMAGED;
    private static final ForgeConfigSpec.BooleanValue HIDE_CARDS;
    private static final ForgeConfigSpec.BooleanValue CRAFT_TAB;
    private static final ForgeConfigSpec.BooleanValue JEI_SYNC;

    // The size and place the player gave the terminal window. Zero and -1 mean
    // "as the mod would have it", so a new install opens at its default.
    private static final ForgeConfigSpec.IntValue COLUMNS;
    private static final ForgeConfigSpec.IntValue ROWS;
    private static final ForgeConfigSpec.IntValue X;
    private static final ForgeConfigSpec.IntValue Y;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("terminal");
        // COUNT here is the same fallback sort() returns before load, so the result is the same
        // whether the file is loaded or not.
        SORT = b.defineEnum("sort", TerminalModel.Sort.COUNT);
        DESCENDING = b.define("descending", false);
        HIDE_DAMAGED = b.comment("Hide damaged tools and armour.").define("hideDamaged", false);
        HIDE_CARDS = b.comment("Hide Infinite Cards and infinite items.").define("hideCards", false);
        CRAFT_TAB = b.define("craftTab", false);
        JEI_SYNC = b.comment("Keep the terminal search and the recipe viewer search (EMI or JEI) the same.")
                .define("jeiSync", false);
        b.comment("Terminal window size and place, kept when you resize (drag the bottom-right corner) or move it (drag the title).");
        // Example: a stored 0 columns or 0 rows means the terminal picks its own grid, and the
        // spec accepts 0 to 40 for each.
        COLUMNS = b.comment("Grid columns; 0 = default.").defineInRange("columns", 0, 0, 40);
        ROWS = b.comment("Grid rows; 0 = fit the screen.").defineInRange("rows", 0, 0, 40);
        // The -1 lower bound leaves room for the "centred" marker; any value from 0 up is an
        // actual GUI pixel edge.
        X = b.comment("Left edge in GUI pixels; -1 = centred.").defineInRange("x", -1, -1, 100000);
        Y = b.comment("Top edge in GUI pixels; -1 = centred.").defineInRange("y", -1, -1, 100000);
        b.pop();
        b.push("notices");
        // TOASTS is declared after this block; Java allows assigning a static final field here by
        // its simple name.
        TOASTS = b.comment("Show crafting results and network problems as pop-ups in the corner of the screen.",
                "false: show them above the hotbar instead.").define("toasts", true);
        b.pop();
        // The spec must be built after every define, since fields defined after build would not
        // belong to it.
        SPEC = b.build();
    }

    private static final ForgeConfigSpec.BooleanValue TOASTS;

    private ClientConfig() {
    }

    /** Before the config is loaded, getters return defaults and setters do nothing. */
    private static boolean ready() {
        // Every getter and setter below is gated on this.
        return SPEC.isLoaded();
    }

    public static TerminalModel.Sort sort() {
        // Before load this falls back to COUNT, matching the defineEnum default.
        return ready() ? SORT.get() : TerminalModel.Sort.COUNT;
    }

    public static void setSort(TerminalModel.Sort value) {
        if (ready()) SORT.set(value);
    }

    public static boolean descending() {
        // The && form yields false before load, the same as the define default.
        return ready() && DESCENDING.get();
    }

    public static void setDescending(boolean value) {
        if (ready()) DESCENDING.set(value);
    }

    public static boolean hideDamaged() {
        return ready() && HIDE_DAMAGED.get();
    }

    public static void setHideDamaged(boolean value) {
        if (ready()) HIDE_DAMAGED.set(value);
    }

    public static boolean hideCards() {
        return ready() && HIDE_CARDS.get();
    }

    public static void setHideCards(boolean value) {
        if (ready()) HIDE_CARDS.set(value);
    }

    public static boolean craftTab() {
        return ready() && CRAFT_TAB.get();
    }

    public static void setCraftTab(boolean value) {
        if (ready()) CRAFT_TAB.set(value);
    }

    public static boolean jeiSync() {
        return ready() && JEI_SYNC.get();
    }

    public static int columns() {
        // 0 before load means the default grid, as in the range's lower bound.
        return ready() ? COLUMNS.get() : 0;
    }

    public static int rows() {
        return ready() ? ROWS.get() : 0;
    }

    public static int x() {
        // -1 before load means centred, the same as the stored default.
        return ready() ? X.get() : -1;
    }

    public static int y() {
        return ready() ? Y.get() : -1;
    }

    /**
     * All four values are written together, so size and place stay consistent; before load none is
     * stored. Example: a window dragged to 9 columns, 6 rows at 120, 40 stores exactly those four.
     */
    public static void setTerminalWindow(int columns, int rows, int x, int y) {
        if (!ready()) return;
        COLUMNS.set(columns);
        ROWS.set(rows);
        X.set(x);
        Y.set(y);
    }

    public static boolean toasts() {
        // Unlike the other booleans, this one defaults to true, so the || form gives true before
        // load and toasts are shown.
        return !ready() || TOASTS.get();
    }
}
