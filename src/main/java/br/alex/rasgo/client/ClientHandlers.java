package br.alex.rasgo.client;

import br.alex.rasgo.client.screen.CraftScreen;
import br.alex.rasgo.client.screen.ManagementScreen;
import br.alex.rasgo.client.screen.PasswordScreen;
import br.alex.rasgo.client.screen.SecurityScreen;
import br.alex.rasgo.net.Messages;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Client-side packet handlers. Referenced behind a lambda so the server never loads them. */
public final class ClientHandlers {

    /**
     * The map is keyed by container id, and models are kept until close is called for that
     * container.
     */
    private static final Map<Integer, TerminalModel> MODELS = new HashMap<>();
    /** Last management snapshot, read by screens when they open. */
    private static Messages.ManageSync lastManage;

    private ClientHandlers() {
    }

    /** A model exists even before the first packet, so early syncs have a home. */
    public static TerminalModel open(int containerId) {
        TerminalModel m = new TerminalModel();
        MODELS.put(containerId, m);
        return m;
    }

    /**
     * A packet that arrives before open still lands in a model, which open will then replace.
     */
    public static TerminalModel model(int containerId) {
        return MODELS.computeIfAbsent(containerId, k -> new TerminalModel());
    }

    public static void close(int containerId) {
        MODELS.remove(containerId);
    }

    /** Sync packets go to the container's model, created on demand. */
    public static void terminalSync(Messages.TerminalSync msg) {
        model(msg.container()).apply(msg);
    }

    public static void terminalInfo(Messages.TerminalInfo msg) {
        model(msg.container()).apply(msg);
    }

    public static void craftables(Messages.Craftables msg) {
        model(msg.container()).apply(msg);
    }

    /** The preview answer belongs to whichever calculation screen is open right now. */
    public static void craftPreview(Messages.CraftPreview msg) {
        // A preview for another container, or arriving after the screen closed, is dropped.
        if (Minecraft.m_91087_().f_91080_ instanceof CraftScreen s
                && s.container() == msg.container()) {
            s.preview(msg);
        }
    }

    /** The server asks for the network password. */
    public static void askPassword(Messages.AskPassword msg) {
        Minecraft.m_91087_().m_91152_(new PasswordScreen(msg.network()));
    }

    /** Updates the management or security screen if one is open. */
    public static void manageSync(Messages.ManageSync msg) {
        // The snapshot is stored even when no screen is open, so a screen opened later can start
        // from it.
        lastManage = msg;
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen instanceof ManagementScreen s) s.sync(msg);
        if (screen instanceof SecurityScreen s) s.sync(msg);
    }

    public static Messages.ManageSync lastManage() {
        return lastManage;
    }

    public static void toast(Messages.Toast msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (ClientConfig.toasts()) {
            RasgoToast.show(msg.kind(), msg.text(), msg.icon());
        } else if (mc.f_91074_ != null) {
            ChatFormatting c = switch (msg.kind()) {
                case ERROR -> ChatFormatting.RED;
                case OK -> ChatFormatting.GREEN;
                case INFO -> ChatFormatting.AQUA;
            };
            // The text is copied before it is coloured so the message's own component is not
            // restyled; true shows it above the hotbar.
            mc.f_91074_.m_5661_(msg.text().m_6881_().m_130940_(c), true);
        }
    }
}
