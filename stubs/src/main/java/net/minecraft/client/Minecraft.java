package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.simple.SimpleChannel;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final ResourceLocation WIDGETS = new ResourceLocation("textures/gui/widgets.png");

    /** Host hook: told each time the open screen changes (null: closed); prints it by default. */
    public static Consumer<Screen> screenChanged = s -> System.out.println(s == null ? "[screen] closed"
            : "[screen] opened " + s.getClass().getSimpleName() + " \"" + s.m_96636_().getString() + "\"");

    public final Font f_91062_ = new Font();
    public LocalPlayer f_91074_; // player
    public ClientLevel f_91073_; // level
    public Screen f_91080_; // screen
    public HitResult f_91077_; // what the crosshair is on
    public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode();
    /** The system clipboard of text fields. */
    public String clipboard = "";
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final Window window = new Window();
    private final ClientPacketListener connection = new ClientPacketListener();
    /** The action-bar line over the hotbar and when it came; it shows for three seconds. */
    private Component overlay;
    private long overlayAt;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: the old screen is removed, the new one sized to the window and built. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        // A null screen only closes here. The game instead opens the title screen when no level is
        // loaded, and the death screen for a dead player.
        if (old != null && screen != old) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        if (screen != old) screenChanged.accept(screen);
    }

    /** Host hook: the player got an action-bar line (the HUD's overlay message). */
    public void overlay(Component message) {
        overlay = message;
        overlayAt = Util.m_137550_();
    }

    /** tell: runs the task on the client thread later, with the packets the host hands over between actions. */
    public void m_6937_(Runnable task) {
        SimpleChannel.enqueue(task);
    }

    /** getConnection: none before the player joined. */
    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : connection;
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /**
     * Host hook: draws one frame with the mouse at mx,my: the HUD (hotbar, then RenderGuiEvent.Post),
     * then the open screen with its tooltip and ScreenEvent.Render.Post. Returns the record of the
     * screen, or of the HUD when none is open. The game draws frames continually, so the host draws
     * one each tick and after each input, and prints one on demand.
     */
    public GuiGraphics frame(int mx, int my) {
        GuiGraphics hud = new GuiGraphics();
        int w = window.m_85445_(), h = window.m_85446_();
        if (f_91074_ != null) {
            Inventory inv = f_91074_.m_150109_();
            int left = w / 2 - 91;
            hud.m_280163_(WIDGETS, left - 1 + inv.f_35977_ * 20, h - 23, 0F, 22F, 24, 22, 256, 256);
            for (int i = 0; i < 9; i++) hud.m_280480_(inv.m_8020_(i), left + 3 + i * 20, h - 19);
        }
        if (overlay != null && Util.m_137550_() - overlayAt < 3000) {
            String s = overlay.getString();
            Integer color = overlay.m_7383_().color();
            hud.m_280056_(f_91062_, s, w / 2 - f_91062_.m_92895_(s) / 2, h - 72, color == null ? 0xFFFFFF : color, true);
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, hud));
        hud.finish();
        if (f_91080_ == null) return hud;
        GuiGraphics g = new GuiGraphics();
        f_91080_.m_280264_(g, mx, my, 0F);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(f_91080_, g));
        g.finish();
        return g;
    }
}
