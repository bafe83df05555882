package br.alex.rasgo.client.screen;

import br.alex.rasgo.client.ClientHandlers;
import br.alex.rasgo.client.Ui;
import br.alex.rasgo.client.UiButton;
import br.alex.rasgo.client.UiField;
import br.alex.rasgo.net.Messages;
import br.alex.rasgo.net.Packets;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/**
 * Security management (owner view): mode, password, and the member list with
 * role / revoke / transfer controls. Each row's buttons act on the member in
 * that row. The server streams the member state and {@link #sync} rebuilds it;
 * every action goes back to the server.
 */
public final class SecurityScreen extends Screen {
    /** Screen-open time driving the one-shot materialize sweep. */
    private final long openedAt = Util.m_137550_();

    private static final int W = 236;
    private static final int H = 214;
    private static final int ROWS = 5;

    private final Screen parent;
    private final int container;
    private Messages.ManageSync state;

    private EditBox password;
    private EditBox member;
    private boolean showPassword;
    private int scroll;
    private int left;
    private int top;

    private final List<Button> modeButtons = new ArrayList<>();
    private final List<Button> rowButtons = new ArrayList<>();

    public SecurityScreen(Screen parent, int container) {
        super(Component.m_237115_("gui.rasgo.security"));
        this.parent = parent;
        this.container = container;
        // Starts from the last state the client received so the screen draws before the server's
        // next sync arrives; it may be null, which hides rows and disables scrolling.
        this.state = ClientHandlers.lastManage();
    }

    @Override
    protected void m_7856_() {
        left = (f_96543_ - W) / 2;
        top = (f_96544_ - H) / 2;

        // Row 1 (y+20): the access mode. Each mode button is highlighted when it is
        // the current one (UiButton.lit).
        modeButtons.clear();
        String[] modes = {"PUBLIC", "PRIVATE", "PASSWORD"};
        for (int i = 0; i < modes.length; i++) {
            final int value = i;
            modeButtons.add(m_142416_(UiButton.of(
                    Component.m_237115_("gui.rasgo.mode." + modes[i].toLowerCase(Locale.ROOT)),
                    b -> send(Messages.ManageAction.Kind.SET_MODE, "", null, value),
                    left + 8 + i * 74, top + 20, 72, 16)
                    .lit(() -> state != null && state.mode().equals(modes[value]))));
        }

        // Row 2 (y+42): password field + show toggle + save + clear. The field fills the
        // slack, so the two buttons take only their translated width (+10 padding).
        int pwRight = left + W - 8;
        Component removeLabel = Component.m_237115_("gui.rasgo.remove");
        Component saveLabel = Component.m_237115_("gui.rasgo.save");
        int removeW = f_96547_.m_92852_(removeLabel) + 10;
        int saveW = f_96547_.m_92852_(saveLabel) + 10;
        int removeX = pwRight - removeW;
        // Buttons are laid out right to left with 2px gaps: remove at the right edge, then save,
        // then the 16px eye toggle.
        int saveX = removeX - 2 - saveW;
        int eyeX = saveX - 2 - 16;
        // Themed UiField; the masking formatter below draws asterisks and the eye
        // toggle swaps it to plain text.
        password = new UiField(f_96547_, left + 8, top + 42, eyeX - 2 - (left + 8), 16, Component.m_237115_("gui.rasgo.password"));
        // Longer input is cut at 64 characters.
        password.m_94199_(64);
        // The placeholder draws in dark gray.
        password.m_257771_(Component.m_237115_("gui.rasgo.password").m_130940_(ChatFormatting.DARK_GRAY));
        // Without this the EditBox renders the raw password; it is masked with "*"
        // unless shown.
        password.m_94149_((text, cursor) -> FormattedCharSequence.m_13714_(
                showPassword ? text : "*".repeat(text.length()), Style.f_131099_));
        m_142416_(password);
        m_142416_(UiButton.icon(Ui.Icon.EYE, Component.m_237115_("gui.rasgo.show_password"),
                b -> showPassword = !showPassword, eyeX, top + 42, 16).lit(() -> showPassword));
        m_142416_(UiButton.of(saveLabel, b -> {
            send(Messages.ManageAction.Kind.SET_PASSWORD, password.m_94155_(), null, 0);
            // Clears the field after sending so the password is not left in the box.
            password.m_94144_("");
        }, saveX, top + 42, saveW, 16));
        // Saving an empty password is what clears it on the server.
        m_142416_(UiButton.of(removeLabel, b -> send(Messages.ManageAction.Kind.SET_PASSWORD, "", null, 0),
                removeX, top + 42, removeW, 16));

        // Row 3 (y+66): grant by name.
        member = new UiField(f_96547_, left + 8, top + 66, 150, 16, Component.m_237115_("gui.rasgo.player_name"));
        // Longer names are cut at 16 characters.
        member.m_94199_(16);
        member.m_257771_(Component.m_237115_("gui.rasgo.player_name").m_130940_(ChatFormatting.DARK_GRAY));
        m_142416_(member);
        m_142416_(UiButton.of(Component.m_237115_("gui.rasgo.add"), b -> {
            send(Messages.ManageAction.Kind.ADD_MEMBER, member.m_94155_(), null, 0);
            // The field is emptied whether or not the server accepts the name.
            member.m_94144_("");
        }, left + 160, top + 66, 68, 16));

        // Footer: back to the parent screen.
        m_142416_(UiButton.of(Component.m_237115_("gui.back"), b -> m_7379_(), left + 8, top + H - 22, 60, 16));

        buildRows();
    }

    private void buildRows() {
        // The previous row buttons are removed from the screen before rebuilding, so scrolling or
        // a fresh sync never leaves stale buttons acting on a member that moved rows.
        for (Button b : rowButtons) m_169411_(b);
        rowButtons.clear();
        if (state == null) return;
        // Rights are a bit mask from the server: 4 administer (role toggle and mode buttons), 2
        // grant (revoke a user member), 8 transfer. Other bits are not read here.
        boolean admin = (state.rights() & Messages.ManageSync.SECURITY) != 0;
        boolean grant = (state.rights() & Messages.ManageSync.USERS) != 0;
        for (int i = 0; i < ROWS; i++) {
            // Rows are a window of ROWS members starting at scroll; this loop must match the one
            // in render so each button lines up with the drawn name.
            int idx = scroll + i;
            if (idx >= state.members().size()) break;
            Messages.Member m = state.members().get(idx);
            int y = top + 92 + i * 18;
            boolean staff = m.role().equals("ADMIN");
            // Role toggle.
            Button role = UiButton.of(Component.m_237115_(staff ? "gui.rasgo.role.admin" : "gui.rasgo.role.user"),
                    b -> send(Messages.ManageAction.Kind.SET_ROLE, "", m.id(), staff ? 0 : 1),
                    left + 140, y, 50, 16);
            role.f_93623_ = admin;
            m_142416_(role);
            rowButtons.add(role);
            // Revoke: an admin member needs the administer right, a user member the grant right.
            Button revoke = UiButton.icon(Ui.Icon.REVOKE, Component.m_237115_("gui.rasgo.revoke"),
                    b -> send(Messages.ManageAction.Kind.REVOKE, "", m.id(), 0),
                    left + 193, y, 16);
            // An admin member needs the administer right, a user member only the grant right.
            revoke.f_93623_ = staff ? admin : grant;
            m_142416_(revoke);
            rowButtons.add(revoke);
            // Transfer ownership — crown icon.
            Button transfer = UiButton.icon(Ui.Icon.CROWN, Component.m_237115_("gui.rasgo.transfer"),
                    b -> send(Messages.ManageAction.Kind.TRANSFER, "", m.id(), 0),
                    left + 211, y, 16);
            transfer.f_93623_ = (state.rights() & Messages.ManageSync.OWNER) != 0;
            m_142416_(transfer);
            rowButtons.add(transfer);
        }
        // Mode buttons follow the administer right.
        for (Button b : modeButtons) b.f_93623_ = admin;
    }

    private void send(Messages.ManageAction.Kind kind, String text, UUID target, int value) {
        Packets.toServer(new Messages.ManageAction(container, kind, text, target, value));
    }

    /** Server pushed a fresh state for this container — rebuild the rows. */
    public void sync(Messages.ManageSync msg) {
        // Syncs for another container are ignored, since the client may receive state meant for a
        // different screen.
        if (msg.container() != container) return;
        this.state = msg;
        // Clamps scroll so the list never shows past its end after members are removed, e.g.
        // scroll 4 with 6 members becomes min(4, 1) = 1; an empty or short list clamps to 0.
        scroll = Math.min(scroll, Math.max(0, msg.members().size() - ROWS));
        buildRows();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);
        Ui.panel(g, left, top, W, H);
        g.m_280614_(f_96547_, f_96539_, left + 10, top + 5, Ui.GOLD, false);

        if (state != null) {
            g.m_280614_(f_96547_, Component.m_237110_("gui.rasgo.owner",
                            state.owner().isEmpty() ? "-" : state.owner()),
                    left + 100, top + 4, Ui.MUTED, false);
            if (state.hasPassword()) {
                g.m_280614_(f_96547_, Component.m_237115_("gui.rasgo.password_set"),
                        left + 8, top + 59, Ui.GREEN, false);
            }

            // Member list.
            Ui.well(g, left + 8, top + 91, 220, 90);
            for (int i = 0; i < ROWS; i++) {
                int idx = scroll + i;
                if (idx >= state.members().size()) break;
                Messages.Member m = state.members().get(idx);
                // Same y as buildRows so the head and name sit beside that member's buttons.
                int y = top + 92 + i * 18;
                // Player head from the tab list, default skin otherwise.
                PlayerFaceRenderer.m_280354_(g, skin(m.id()), left + 11, y + 4, 8);
                g.m_280056_(f_96547_, m.name(), left + 24, y + 4, Ui.TEXT, false);
            }

            // The status line draws only when the server sent non-empty text.
            if (!state.status().getString().isEmpty()) {
                g.m_280614_(f_96547_, state.status(), left + 74, top + H - 18, Ui.CYAN, false);
            }
        }

        super.m_88315_(g, mouseX, mouseY, partial);
        // One-shot materialize sweep over the panel after opening.
        Ui.sweep(g, left, top, W, H, openedAt);
    }

    /** Skin texture for a UUID — the tab list's skin when known, the default skin otherwise. */
    private ResourceLocation skin(UUID id) {
        ClientPacketListener connection = f_96541_.m_91403_();
        // With no connection or no tab-list entry the default skin for the UUID is used, so
        // offline members still get a head.
        PlayerInfo info = connection == null ? null : connection.m_104949_(id);
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(id);
    }

    /** Tab-complete the grant field against the online players pushed by the server —
     *  fills in the first online name that extends what's typed; Tab is consumed either way. */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Tab is handled only while the name field has focus and a state exists; otherwise it
        // falls through to normal focus cycling.
        if (key == GLFW.GLFW_KEY_TAB && member.m_93696_() && state != null) {
            String typed = member.m_94155_().toLowerCase(Locale.ROOT);
            for (String name : state.online()) {
                // Skips the exact current name so repeated Tab presses move to the next matching
                // online player instead of sticking on one.
                if (name.toLowerCase(Locale.ROOT).startsWith(typed) && !name.equalsIgnoreCase(member.m_94155_())) {
                    member.m_94144_(name);
                    return true;
                }
            }
            // Tab is consumed even with no match, so focus does not jump away from the name field.
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (state == null) return false;
        // One notch moves one row; delta's sign only, so a large wheel delta still scrolls by one.
        // The range is 0..size-ROWS, e.g. 8 members allow scroll 0..3.
        scroll = Math.max(0, Math.min(Math.max(0, state.members().size() - ROWS),
                scroll - (int) Math.signum(delta)));
        buildRows();
        return true;
    }

    @Override
    public void m_7379_() {
        // Returning to the parent instead of closing keeps the player inside the parent screen.
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        // The game keeps running while this screen is open.
        return false;
    }
}
