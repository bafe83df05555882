package br.alex.rasgo.menu;

/**
 * Shared layout maths of the resizable terminal GUI.
 */
public final class TerminalLayout {
    /** Left edge of the grid. */
    public static final int LEFT = 8;
    /** First grid row. */
    public static final int GRID_TOP = 34;
    public static final int MIN_COLUMNS = 9;
    public static final int MAX_COLUMNS = 40;
    public static final int MIN_ROWS = 3;
    public static final int MAX_ROWS = 40;
    public static final int DEFAULT_ROWS = 6;
    /** Size of a rail button. */
    public static final int RAIL_BUTTON = 18;
    /** Distance between consecutive rail buttons (button plus gap). */
    public static final int RAIL_STEP = 20;

    private TerminalLayout() {
    }

    /** Left edge of the scrollbar. */
    public static int scrollX(int columns) {
        // The scrollbar is drawn 3 pixels right of a grid of 18-pixel columns. With 9 columns this
        // is 8 + 162 + 3 = 173.
        return LEFT + columns * 18 + 3;
    }

    /** Left edge of the button rail, right of the scrollbar. */
    public static int railX(int columns) {
        // A 6-pixel scrollbar plus a 4-pixel gap gives 183 for 9 columns.
        return scrollX(columns) + 6 + 4;
    }

    public static int width(int columns) {
        // The rail button plus a 7-pixel border gives a total width of 208 for 9 columns.
        return railX(columns) + RAIL_BUTTON + 7;
    }

    public static int gridBottom(int rows) {
        return GRID_TOP + rows * 18;
    }

    public static int inventoryTop(int rows) {
        return gridBottom(rows) + 16;
    }

    public static int height(int rows) {
        // Three inventory rows take 58 pixels, plus an 18-pixel hotbar and a 7-pixel border. With
        // 6 rows the total is 34 + 108 + 16 + 83 = 241.
        return inventoryTop(rows) + 58 + 18 + 7;
    }

    /** Columns that fit in the given screen width, clamped to [min, max]. */
    public static int maxColumns(int guiWidth) {
        // width(0) is the fixed chrome width, and 8 pixels of margin are kept. Narrow screens
        // still get at least 9 columns even if they overflow.
        return clamp((guiWidth - 8 - width(0)) / 18, MIN_COLUMNS, MAX_COLUMNS);
    }

    /** Rows that fit in the given screen height, clamped to [min, max]. */
    public static int maxRows(int guiHeight) {
        return clamp((guiHeight - 8 - height(0)) / 18, MIN_ROWS, MAX_ROWS);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
