/*
 * Backs the configuration screen of a single device: the server-side copy wraps the
 * DeviceBlockEntity and publishes six of its settings through an anonymous ContainerData, while
 * the client copy is built from the position and kind that open() writes. Both sides lay out 18
 * filter slots followed by the player's 27 main and 9 hotbar slots, so menu indices 0–17 are
 * always the filter. Filter slots hold ghost copies only: clicks overwrite them without moving
 * items, and shift-clicks copy into the first free one. Setting changes arrive through act(),
 * which goes through the same validity check as the menu itself.
 */
package br.alex.rasgo.menu;

import br.alex.rasgo.device.DeviceBlockEntity;
import br.alex.rasgo.device.DeviceKind;
import br.alex.rasgo.net.Messages;
import br.alex.rasgo.registry.RasgoMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

public final class DeviceMenu extends AbstractContainerMenu {
    public static final int FILTER_X = 8;
    public static final int FILTER_Y = 36;
    public static final int INVENTORY_Y = 146;

    /**
     * Two rows of nine; because they are added first, menu indices 0 to 17 are exactly the filter,
     * which the click and shift-click overrides depend on.
     */
    private static final int FILTER_SLOTS = 18;

    /**
     * Null on the client copy, so every path that touches the device first checks for null or runs
     * only on the server.
     */
    private final DeviceBlockEntity device;
    private final BlockPos pos;
    private final DeviceKind kind;
    private final ContainerData data;

    private DeviceMenu(int id, Inventory inv, DeviceBlockEntity device) {
        super(RasgoMenus.DEVICE.get(), id);
        this.device = device;
        this.pos = device.m_58899_();
        this.kind = device.kind();
        // Publishes six settings as ints by index: 0 blacklist flag, 1 match ordinal, 2 interval,
        // 3 offset priority, 4 writable flag, 5 live status ordinal; any other index reads 0.
        this.data = new ContainerData() {
            @Override
            public int m_6413_(int index) {
                return switch (index) {
                    case 0 -> device.blacklist() ? 1 : 0;
                    case 1 -> device.match().ordinal();
                    case 2 -> device.interval();
                    // Adds 1000 so priorities down to -1000 are carried as non-negative numbers;
                    // priority() subtracts it again, e.g. a priority of -5 is stored as 995 and
                    // read back as -5.
                    case 3 -> device.priority() + 1000;
                    case 4 -> device.writable() ? 1 : 0;
                    case 5 -> device.liveStatus().ordinal();
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int index, int value) {
                // Read-only: the values always come from the device.
            }

            @Override
            public int m_6499_() {
                return 6;
            }
        };
        // Slots and data are registered in the same order as in the client constructor, so indices
        // agree on both sides.
        addSlots(inv, device.filter());
        m_38884_(data);
    }

    // Client side: the block entity does not exist there.
    public DeviceMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(RasgoMenus.DEVICE.get(), id);
        this.device = null;
        // Reads the position and then the kind, the same order open() writes them; swapping either
        // side would misread the buffer.
        this.pos = buf.m_130135_();
        this.kind = buf.m_130066_(DeviceKind.class);
        this.data = new SimpleContainerData(6);
        // An empty container of the same size stands in for the device filter so that the client's
        // slot indices line up with the server's.
        addSlots(inv, new SimpleContainer(FILTER_SLOTS));
        m_38884_(data);
    }

    private void addSlots(Inventory inv, Container filter) {
        for (int i = 0; i < FILTER_SLOTS; i++) {
            // Places filter slot i at column i % 9 and row i / 9 on an 18-pixel grid, e.g. i = 10
            // lands at x = 8 + 1 * 18 = 26, y = 36 + 1 * 18 = 54.
            m_38897_(new Slot(filter, i, FILTER_X + i % 9 * 18, FILTER_Y + i / 9 * 18) {
                // Both overrides return false for every player and stack, so ordinary slot
                // handling can neither take from nor insert into a filter slot; only the click
                // override below changes them.
                @Override
                public boolean m_8010_(Player player) {
                    return false;
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }
            });
        }
        // Player inventory indices 9–35 become menu indices 18–44, three rows of nine below the
        // filter.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, 9 + row * 9 + col, FILTER_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        // The hotbar (inventory indices 0–8) becomes menu indices 45–53, 58 pixels below the top
        // inventory row.
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, FILTER_X + col * 18, INVENTORY_Y + 58));
        }
    }

    public static void open(ServerPlayer player, DeviceBlockEntity device) {
        Component title = device.m_58900_().m_60734_().m_49954_();
        NetworkHooks.openScreen(player,
                new SimpleMenuProvider((id, inv, p) -> new DeviceMenu(id, inv, device), title),
                buf -> {
                    // Must stay in step with the client constructor, which reads the position
                    // first and the kind second.
                    buf.m_130064_(device.m_58899_());
                    buf.m_130068_(device.kind());
                });
    }

    public DeviceKind kind() {
        return kind;
    }

    public boolean blacklist() {
        return data.m_6413_(0) == 1;
    }

    public DeviceBlockEntity.Match match() {
        DeviceBlockEntity.Match[] matches = DeviceBlockEntity.Match.values();
        // floorMod maps any synced value, even a negative or out-of-range one, to a valid
        // constant; for example -1 maps to the last constant instead of throwing.
        return matches[Math.floorMod(data.m_6413_(1), matches.length)];
    }

    public int interval() {
        return data.m_6413_(2);
    }

    public int priority() {
        return data.m_6413_(3) - 1000;
    }

    public boolean writable() {
        return data.m_6413_(4) == 1;
    }

    public DeviceBlockEntity.Status status() {
        DeviceBlockEntity.Status[] statuses = DeviceBlockEntity.Status.values();
        return statuses[Math.floorMod(data.m_6413_(5), statuses.length)];
    }

    @Override
    public boolean m_6875_(Player player) {
        // The client copy has no device to check, so it never closes itself; the server copy
        // decides.
        if (device == null) {
            return true;
        }
        // Closes the menu once m_58901_ is true for the device or the player's value from m_20238_
        // against the block position exceeds 64.0.
        if (device.m_58901_() || player.m_20238_(pos.m_252807_()) > 64.0) {
            return false;
        }
        // Players that are not ServerPlayer pass; a ServerPlayer must also satisfy canConfigure.
        return !(player instanceof ServerPlayer sp) || device.canConfigure(sp);
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Clicks on filter slots never reach super, so the carried stack is left untouched; the
        // slot is overwritten with a one-item value from the carried stack, or the empty stack
        // when m_41619_ is true for it.
        if (slotId >= 0 && slotId < FILTER_SLOTS) {
            Slot slot = f_38839_.get(slotId);
            ItemStack carried = m_142621_();
            slot.m_5852_(carried.m_41619_() ? ItemStack.f_41583_ : carried.m_255036_(1));
            return;
        }
        super.m_150399_(slotId, button, type, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-clicking a filter slot does nothing.
        if (index < FILTER_SLOTS) {
            return ItemStack.f_41583_;
        }
        // An inventory stack is only copied into the filter; this method returns the empty stack
        // on every path and never changes the source slot.
        ItemStack stack = f_38839_.get(index).m_7993_();
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // If any filter slot already holds a matching stack according to m_150942_, nothing is
        // added, so one item is not listed twice.
        for (int i = 0; i < FILTER_SLOTS; i++) {
            Slot s = f_38839_.get(i);
            if (ItemStack.m_150942_(s.m_7993_(), stack)) {
                return ItemStack.f_41583_;
            }
        }
        // Fills only the first slot for which m_6657_ is false; when all 18 are taken the click is
        // ignored.
        for (int i = 0; i < FILTER_SLOTS; i++) {
            Slot s = f_38839_.get(i);
            if (!s.m_6657_()) {
                s.m_5852_(stack.m_255036_(1));
                break;
            }
        }
        return ItemStack.f_41583_;
    }

    public void act(ServerPlayer player, Messages.DeviceAction.Kind action) {
        // Ignored on the client copy and whenever the menu would no longer be valid for this
        // player, so a stale or distant screen cannot change settings.
        if (device == null || !m_6875_(player)) {
            return;
        }
        // When m_6144_ is true, interval and priority move in steps of 10 instead of 1.
        boolean coarse = player.m_6144_();
        switch (action) {
            case BLACKLIST -> device.toggleBlacklist();
            case MATCH -> device.cycleMatch();
            case INTERVAL_UP -> device.changeInterval(coarse ? 10 : 1);
            case INTERVAL_DOWN -> device.changeInterval(coarse ? -10 : -1);
            case PRIORITY_UP -> device.changePriority(coarse ? 10 : 1);
            case PRIORITY_DOWN -> device.changePriority(coarse ? -10 : -1);
            case WRITABLE -> device.toggleWritable();
            // Any other action kind has no effect here.
            default -> {
            }
        }
    }
}
