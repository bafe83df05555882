package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.settings.IKeyConflictContext;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class KeyMapping {
    /** Mappings registered through RegisterKeyMappingsEvent (the options' key list). */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final IKeyConflictContext context;
    private final int key;
    private int clicks;

    /**
     * The name and category are ignored. The game keeps every mapping by its name.
     */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.context = context;
        this.key = key;
    }

    /** Host hook: a press of that key code counts a click on each registered mapping bound to it and active now. */
    public static void click(int key) {
        for (KeyMapping m : REGISTERED) if (m.key == key && m.context.isActive()) m.clicks++;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
