/*
 * Defines every packet as a record whose write method encodes its fields and whose static read
 * method decodes them in exactly the same order, so the two must always be edited together.
 * Records whose handle takes a ServerPlayer are client requests: most first check that the
 * player's f_36096_ is the expected menu type with a matching f_38840_ container id, then forward
 * to that menu, while a few go straight to a service. Records with a no-argument handle are
 * replies applied on the client through onClient and ClientHandlers. Entry, Line and Member have
 * no handler and only travel inside list fields.
 */
package br.alex.rasgo.net;

import br.alex.rasgo.client.ClientHandlers;
import br.alex.rasgo.item.WirelessTerminalItem;
import br.alex.rasgo.menu.DeviceMenu;
import br.alex.rasgo.menu.ManagementMenu;
import br.alex.rasgo.menu.TerminalMenu;
import br.alex.rasgo.security.PasswordService;
import br.alex.rasgo.storage.PickBlockService;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** All network messages. Every record is a plain value with encode/decode; the packets also carry a handler. */
public final class Messages {

    private Messages() {
    }

    /**
     * Wraps r in a supplier for DistExecutor.unsafeRunWhenOn, so the runnable only runs on the
     * client distribution and ClientHandlers is only reached there.
     */
    private static void onClient(Runnable r) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> r);
    }

    /* ---- a click inside the terminal ---- */
    public record TerminalAction(int container, Kind kind, ItemStack target) {
        /**
         * Sent as an enum value in both directions, so client and server must share the same
         * constants.
         */
        public enum Kind { TAKE_STACK, TAKE_HALF, TAKE_TO_INVENTORY, PUT_CARRIED, PUT_ONE, PUT_INVENTORY }

        /**
         * The target stack goes along so the menu knows which stored item a take action refers to.
         */
        void write(FriendlyByteBuf b) {
            b.m_130130_(container);
            b.m_130068_(kind);
            b.m_130055_(target);
        }

        static TerminalAction read(FriendlyByteBuf b) {
            return new TerminalAction(b.m_130242_(), b.m_130066_(Kind.class), b.m_130267_());
        }

        void handle(ServerPlayer p) {
            // If the player's f_36096_ is not a TerminalMenu, or its f_38840_ differs from the id
            // sent, the click is dropped without any reply.
            if (p.f_36096_ instanceof TerminalMenu m && m.f_38840_ == container) m.act(p, kind, target);
        }
    }

    /* ---- crafting: preview (execute=false) or commit (execute=true) ---- */
    public record CraftRequest(int container, ItemStack target, long amount, boolean execute, int request) {
        /**
         * request is passed to craft unchanged; CraftPreview has its own request field of the same
         * type.
         */
        void write(FriendlyByteBuf b) {
            b.m_130130_(container);
            b.m_130055_(target);
            b.m_130103_(amount);
            b.writeBoolean(execute);
            b.m_130130_(request);
        }

        static CraftRequest read(FriendlyByteBuf b) {
            // The decode order must match write: container, target, amount, execute, then request.
            return new CraftRequest(b.m_130242_(), b.m_130267_(), b.m_130258_(), b.readBoolean(), b.m_130242_());
        }

        void handle(ServerPlayer p) {
            if (p.f_36096_ instanceof TerminalMenu m && m.f_38840_ == container) {
                m.craft(p, target, amount, execute, request);
            }
        }
    }

    /* ---- ask the terminal for the currently possible recipes ---- */
    public record RequestCraftables(int container) {
        void write(FriendlyByteBuf b) {
            b.m_130130_(container);
        }

        static RequestCraftables read(FriendlyByteBuf b) {
            return new RequestCraftables(b.m_130242_());
        }

        void handle(ServerPlayer p) {
            if (p.f_36096_ instanceof TerminalMenu m && m.f_38840_ == container) m.sendCraftables(p);
        }
    }

    /* ---- entering a password for a protected network ---- */
    public record PasswordAttempt(UUID network, String password) {
        void write(FriendlyByteBuf b) {
            b.m_130077_(network);
            // The same limit of 64 is given when writing and when reading, so both sides must
            // change together.
            b.m_130072_(password, 64);
        }

        static PasswordAttempt read(FriendlyByteBuf b) {
            return new PasswordAttempt(b.m_130259_(), b.m_130136_(64));
        }

        void handle(ServerPlayer p) {
            // Unlike the menu packets, this has no open-menu check; the network UUID is forwarded
            // to PasswordService exactly as sent.
            PasswordService.attempt(p, network, password);
        }
    }

    /* ---- controller management button ---- */
    public record ManageAction(int container, Kind kind, String text, UUID target, int value) {
        public enum Kind { SET_MODE, SET_PASSWORD, ADD_MEMBER, SET_ROLE, REVOKE, TRANSFER, CHUNK_LOADING, EXTERNAL_ACCESS }

        void write(FriendlyByteBuf b) {
            b.m_130130_(container);
            b.m_130068_(kind);
            b.m_130072_(text, 64);
            // A boolean presence flag comes before the optional UUID, so a null target encodes as
            // just false, and read restores null.
            b.writeBoolean(target != null);
            if (target != null) b.m_130077_(target);
            b.m_130130_(value);
        }

        static ManageAction read(FriendlyByteBuf b) {
            int c = b.m_130242_();
            Kind k = b.m_130066_(Kind.class);
            String t = b.m_130136_(64);
            // The flag is read before the UUID, mirroring write; the trailing value is decoded
            // last.
            UUID u = b.readBoolean() ? b.m_130259_() : null;
            return new ManageAction(c, k, t, u, b.m_130242_());
        }

        void handle(ServerPlayer p) {
            // The whole record is handed to the menu, which reads kind, text, target and value
            // itself.
            if (p.f_36096_ instanceof ManagementMenu m && m.f_38840_ == container) m.act(p, this);
        }
    }

    /* ---- a device screen button (filter, interval, priority) ---- */
    public record DeviceAction(int container, Kind kind) {
        public enum Kind { BLACKLIST, MATCH, INTERVAL_UP, INTERVAL_DOWN, PRIORITY_UP, PRIORITY_DOWN, WRITABLE }

        void write(FriendlyByteBuf b) {
            b.m_130130_(container);
            b.m_130068_(kind);
        }

        static DeviceAction read(FriendlyByteBuf b) {
            return new DeviceAction(b.m_130242_(), b.m_130066_(Kind.class));
        }

        void handle(ServerPlayer p) {
            // Same menu check as the terminal packets, but against a DeviceMenu.
            if (p.f_36096_ instanceof DeviceMenu m && m.f_38840_ == container) m.act(p, kind);
        }
    }

    /* ---- open the wireless terminal from anywhere ---- */
    public record OpenWireless() {
        void write(FriendlyByteBuf b) {
        }

        static OpenWireless read(FriendlyByteBuf b) {
            return new OpenWireless();
        }

        void handle(ServerPlayer p) {
            // No menu or container is checked here; the item class decides whether the player can
            // open it.
            WirelessTerminalItem.openFromAnywhere(p);
        }
    }

    /* ---- middle click: pull the block's item out of storage ---- */
    public record PickBlock(BlockPos pos) {
        void write(FriendlyByteBuf b) {
            b.m_130064_(pos);
        }

        static PickBlock read(FriendlyByteBuf b) {
            return new PickBlock(b.m_130135_());
        }

        void handle(ServerPlayer p) {
            // The position is forwarded as sent; PickBlockService decides what to do with it.
            PickBlockService.pick(p, pos);
        }
    }

    /* ---- terminal content ---- */
    public record Entry(ItemStack stack, long count, boolean infinite, long recent) {
        /**
         * count and infinite are sent separately, so the infinite flag travels next to whatever
         * count value the server put in it.
         */
        void write(FriendlyByteBuf b) {
            b.m_130055_(stack);
            b.m_130103_(count);
            b.writeBoolean(infinite);
            b.m_130103_(recent);
        }

        static Entry read(FriendlyByteBuf b) {
            return new Entry(b.m_130267_(), b.m_130258_(), b.readBoolean(), b.m_130258_());
        }
    }

    /**
     * With reset set, the client list is replaced rather than merged; the flag comes
     * right after the container id.
     */
    public record TerminalSync(int container, boolean reset, List<Entry> entries) {
        void write(FriendlyByteBuf b) {
            b.m_130130_(container);
            b.writeBoolean(reset);
            // The list is written with its element count first, then each entry through
            // Entry.write in list order.
            b.m_236828_(entries, (buf, e) -> e.write(buf));
        }

        static TerminalSync read(FriendlyByteBuf b) {
            // reset is read right after the container id, mirroring write; the entries follow
            // through Entry.read.
            return new TerminalSync(b.m_130242_(), b.readBoolean(), b.m_236845_(Entry::read));
        }

        void handle() {
            onClient(() -> ClientHandlers.terminalSync(this));
        }
    }

    /**
     * Summary figures for a terminal screen: a status text, total and types counts, and whether
     * crafting is possible.
     */
    public record TerminalInfo(int container, Component status, long total, int types, boolean canCraft) {
        void write(FriendlyByteBuf b) {
            b.m_130130_(container);
            b.m_130083_(status);
            b.m_130103_(total);
            b.m_130130_(types);
            b.writeBoolean(canCraft);
        }

        static TerminalInfo read(FriendlyByteBuf b) {
            return new TerminalInfo(b.m_130242_(), b.m_130238_(), b.m_130258_(), b.m_130242_(),
                    b.readBoolean());
        }

        void handle() {
            onClient(() -> ClientHandlers.terminalInfo(this));
        }
    }

    /** Craftable results, sent in parts; last marks the final part. */
    public record Craftables(int container, List<ItemStack> results, boolean last) {
        void write(FriendlyByteBuf b) {
            b.m_130130_(container);
            // Each result is written as a bare stack; unlike Entry, no count travels with it.
            b.m_236828_(results, (buf, stack) -> buf.m_130055_(stack));
            b.writeBoolean(last);
        }

        static Craftables read(FriendlyByteBuf b) {
            return new Craftables(b.m_130242_(), b.m_236845_(buf -> buf.m_130267_()), b.readBoolean());
        }

        void handle() {
            onClient(() -> ClientHandlers.craftables(this));
        }
    }

    /** One stack and amount in a craft preview. */
    public record Line(ItemStack stack, long amount) {
        void write(FriendlyByteBuf b) {
            b.m_130055_(stack);
            b.m_130103_(amount);
        }

        static Line read(FriendlyByteBuf b) {
            return new Line(b.m_130267_(), b.m_130258_());
        }
    }

    /**
     * Answer to a CraftRequest: ok and executed flags, the target and amounts, the used, made and
     * missing stack lists, missing fuel, station names and a problem text.
     */
    public record CraftPreview(int container, int request, boolean ok, boolean executed, ItemStack target,
            long amount,
            long produced, List<Line> uses, List<Line> makes, List<Line> missing, long missingFuel,
            List<String> stations, String problem) {
        void write(FriendlyByteBuf b) {
            b.m_130130_(container);
            b.m_130130_(request);
            b.writeBoolean(ok);
            b.writeBoolean(executed);
            b.m_130055_(target);
            b.m_130103_(amount);
            b.m_130103_(produced);
            // The three Line lists are written back to back in the order uses, makes, missing;
            // read must consume them in the same order.
            b.m_236828_(uses, (buf, l) -> l.write(buf));
            b.m_236828_(makes, (buf, l) -> l.write(buf));
            b.m_236828_(missing, (buf, l) -> l.write(buf));
            b.m_130103_(missingFuel);
            b.m_236828_(stations, (buf, s) -> buf.m_130070_(s));
            b.m_130070_(problem);
        }

        static CraftPreview read(FriendlyByteBuf b) {
            // Read order mirrors write: container, request, ok, executed, target, amount,
            // produced, uses, makes, missing, missingFuel, stations, then problem.
            return new CraftPreview(b.m_130242_(), b.m_130242_(), b.readBoolean(), b.readBoolean(), b.m_130267_(),
                    b.m_130258_(), b.m_130258_(), b.m_236845_(Line::read), b.m_236845_(Line::read),
                    b.m_236845_(Line::read), b.m_130258_(), b.m_236845_(buf -> buf.m_130277_()), b.m_130277_());
        }

        void handle() {
            onClient(() -> ClientHandlers.craftPreview(this));
        }
    }

    /**
     * Carries only the network UUID; the client handler decides how to prompt.
     */
    public record AskPassword(UUID network) {
        void write(FriendlyByteBuf b) {
            b.m_130077_(network);
        }

        static AskPassword read(FriendlyByteBuf b) {
            return new AskPassword(b.m_130259_());
        }

        void handle() {
            onClient(() -> ClientHandlers.askPassword(this));
        }
    }

    /**
     * A client notice with a severity kind, a text and an icon stack.
     */
    public record Toast(Kind kind, Component text, ItemStack icon) {
        public enum Kind { OK, INFO, ERROR }

        void write(FriendlyByteBuf b) {
            b.m_130068_(kind);
            b.m_130083_(text);
            b.m_130055_(icon);
        }

        static Toast read(FriendlyByteBuf b) {
            return new Toast(b.m_130066_(Kind.class), b.m_130238_(), b.m_130267_());
        }

        void handle() {
            onClient(() -> ClientHandlers.toast(this));
        }
    }

    /** A network member with its role, as listed in the management screen. */
    public record Member(UUID id, String name, String role) {
        void write(FriendlyByteBuf b) {
            b.m_130077_(id);
            b.m_130070_(name);
            b.m_130070_(role);
        }

        static Member read(FriendlyByteBuf b) {
            return new Member(b.m_130259_(), b.m_130277_(), b.m_130277_());
        }
    }

    /* ---- controller station ---- */
    public record ManageSync(int container, String mode, boolean hasPassword, String owner,
            List<Member> members, List<String> online, boolean chunkLoading, boolean externalAccess, int rights,
            Component status) {
        // bit flags for rights
        public static final int UPGRADES = 1, USERS = 2, SECURITY = 4, OWNER = 8;

        /**
         * rights is sent as one int combining the bit constants above; for example, USERS |
         * SECURITY gives 2 | 4 = 6.
         */
        void write(FriendlyByteBuf b) {
            b.m_130130_(container);
            b.m_130070_(mode);
            b.writeBoolean(hasPassword);
            b.m_130070_(owner);
            // Members are written through Member.write, each as id, name, then role.
            b.m_236828_(members, (buf, m) -> m.write(buf));
            b.m_236828_(online, (buf, s) -> buf.m_130070_(s));
            b.writeBoolean(chunkLoading);
            b.writeBoolean(externalAccess);
            b.m_130130_(rights);
            b.m_130083_(status);
        }

        /**
         * Decoding follows write exactly: container, mode, hasPassword, owner, members, online,
         * chunkLoading, externalAccess, rights, then status.
         */
        static ManageSync read(FriendlyByteBuf b) {
            return new ManageSync(b.m_130242_(), b.m_130277_(), b.readBoolean(), b.m_130277_(),
                    b.m_236845_(Member::read), b.m_236845_(buf -> buf.m_130277_()), b.readBoolean(), b.readBoolean(),
                    b.m_130242_(), b.m_130238_());
        }

        void handle() {
            onClient(() -> ClientHandlers.manageSync(this));
        }
    }
}
