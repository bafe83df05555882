/*
 * Small dialog that asks for the password of the network given by UUID. Unlock and Enter both call
 * submit(), which sends a PasswordAttempt only if the field is not empty and then closes the
 * screen either way. Typed characters are shown masked, and the game is not paused while the
 * dialog is open.
 */
package br.alex.rasgo.client.screen;

import br.alex.rasgo.client.Ui;
import br.alex.rasgo.client.UiButton;
import br.alex.rasgo.client.UiField;
import br.alex.rasgo.net.Messages;
import br.alex.rasgo.net.Packets;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/** Asks for the network's password to unlock it. */
public final class PasswordScreen extends Screen
{

    private final UUID network;
    private EditBox box;

    public PasswordScreen(UUID network)
    {
        super(Component.m_237115_("gui.rasgo.password_title"));
        this.network = network;
    }

    @Override
    protected void m_7856_()
    {
        int x = f_96543_ / 2 - 80;
        int y = f_96544_ / 2 - 20;
        box = new UiField(f_96547_, x, y, 160, 16, Component.m_237115_("gui.rasgo.password"));
        // The field accepts at most 64 characters.
        box.m_94199_(64);
        //Shows one "*" per typed character.
        box.m_94149_((text, start) -> FormattedCharSequence.m_13714_("*".repeat(text.length()), Style.f_131099_));
        m_142416_(box);
        m_264313_(box);
        m_142416_(UiButton.of(Component.m_237115_("gui.rasgo.unlock"), b -> submit(), x, y + 22, 78, 18));
        m_142416_(UiButton.of(Component.m_237115_("gui.cancel"), b -> m_7379_(), x + 82, y + 22, 78, 18));
    }

    private void submit()
    {
        // An empty field sends nothing, but the screen still closes below.
        if (!box.m_94155_().isEmpty())
        {
            Packets.toServer(new Messages.PasswordAttempt(network, box.m_94155_()));
        }
        // Closes whether or not an attempt was sent. The result is not shown here.
        m_7379_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods)
    {
        // Both the main Enter key and the keypad Enter submit the password.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)
        {
            submit();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial)
    {
        m_280273_(g);
        // Panel is 180 by 92, centred on the screen around the field and buttons.
        Ui.panel(g, f_96543_ / 2 - 90, f_96544_ / 2 - 44, 180, 92);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 38, Ui.GOLD);
        super.m_88315_(g, mx, my, partial);
    }

    @Override
    public boolean m_7043_()
    {
        // Returning false keeps the game running while the dialog is open.
        return false;
    }
}
