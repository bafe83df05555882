package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    /** create */
    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message);
    }

    /** The shown lines: the message wrapped at 170 px. */
    public List<String> lines() {
        return Minecraft.m_91087_().f_91062_.m_92923_(message, 170).stream().map(Font::text).toList();
    }
}
