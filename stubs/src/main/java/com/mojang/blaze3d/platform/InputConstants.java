package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    public static final int UNKNOWN = -1;
    private static final String[] NAV = {"ESCAPE", "ENTER", "TAB", "BACKSPACE", "INSERT", "DELETE", "RIGHT", "LEFT",
            "DOWN", "UP", "PAGE_UP", "PAGE_DOWN", "HOME", "END"};
    private static final String[] MODS = {"LEFT_SHIFT", "LEFT_CONTROL", "LEFT_ALT", "LEFT_SUPER",
            "RIGHT_SHIFT", "RIGHT_CONTROL", "RIGHT_ALT"};
    /** Keys held down, set by the host (shift/ctrl actions). */
    private static final Set<Integer> DOWN = new HashSet<>();

    /** Host hook: holds or releases a key. */
    public static void setDown(int key, boolean down) {
        if (down) DOWN.add(key); else DOWN.remove(key);
    }

    /** isKeyDown(window, key) */
    public static boolean m_84830_(long window, int key) {
        // The window is ignored and host-set keys are read, unlike the game, which asks GLFW.
        return DOWN.contains(key);
    }

    /** The GLFW key code of a GLFW name without GLFW_KEY_ (E, ESCAPE, RIGHT, F3, KP_ENTER...), or UNKNOWN. */
    public static int code(String name) {
        String n = name.toUpperCase(Locale.ROOT);
        if (n.length() == 1) {
            char c = n.charAt(0);
            return c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || " ',-./;=[\\]`".indexOf(c) >= 0 ? c : UNKNOWN;
        }
        if (n.equals("SPACE")) return 32;
        if (n.equals("KP_ENTER")) return 335;
        if (n.matches("F([1-9]|1[0-9]|2[0-5])")) return 289 + Integer.parseInt(n.substring(1));
        if (n.matches("KP_[0-9]")) return 320 + n.charAt(3) - '0';
        for (int i = 0; i < NAV.length; i++) if (NAV[i].equals(n)) return 256 + i;
        for (int i = 0; i < MODS.length; i++) if (MODS[i].equals(n)) return 340 + i;
        return UNKNOWN;
    }
}
