package top.theillusivec4.curios.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Stand-in for Curios' per-player slot storage: SIZE generic "curio" slots holding live stacks, read
 * from and written back to the player's persistent data (key "CuriosInventory", a list of
 * {Slot:int, ...item}). Host hooks: equip(Player) for the "curio" action, sync(server, client) each tick.
 */
public final class CuriosInventory implements ICuriosItemHandler {
    public static final int SIZE = 4;
    private static final String KEY = "CuriosInventory";
    private static final Map<Player, CuriosInventory> LOADED = new WeakHashMap<>();

    private final Player player;
    private final ItemStack[] slots = new ItemStack[SIZE];

    private CuriosInventory(Player player) {
        this.player = player;
        Arrays.fill(slots, ItemStack.f_41583_);
        for (Tag t : player.getPersistentData().m_128437_(KEY, 10)) {
            CompoundTag c = (CompoundTag) t;
            int slot = c.m_128451_("Slot");
            if (slot >= 0 && slot < SIZE) slots[slot] = ItemStack.m_41712_(c);
        }
    }

    /** The player's curio inventory; its current state is written to the persistent data on every access. */
    public static CuriosInventory of(Player player) {
        CuriosInventory inventory = LOADED.computeIfAbsent(player, CuriosInventory::new);
        inventory.save();
        return inventory;
    }

    /** Moves the main-hand stack into the first free slot; returns that slot, or -1 (empty hand, no room). */
    public static int equip(Player player) {
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) return -1;
        CuriosInventory inventory = of(player);
        for (int i = 0; i < SIZE; i++) {
            if (inventory.slots[i].m_41619_()) {
                inventory.slots[i] = held.m_41777_();
                player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                inventory.save();
                return i;
            }
        }
        return -1;
    }

    /** Host hook, each tick: the client player's slots become copies of the server player's, as Curios syncs them. */
    public static void sync(Player server, Player client) {
        CuriosInventory from = of(server), to = of(client);
        for (int i = 0; i < SIZE; i++) to.slots[i] = from.slots[i].m_41777_();
        to.save();
    }

    private void save() {
        ListTag list = new ListTag();
        for (int i = 0; i < SIZE; i++) {
            if (slots[i].m_41619_()) continue;
            CompoundTag c = slots[i].m_41739_(new CompoundTag());
            c.m_128405_("Slot", i);
            list.add(c);
        }
        player.getPersistentData().m_128365_(KEY, list);
    }

    @Override
    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> out = new ArrayList<>();
        for (ItemStack stack : slots) if (filter.test(stack)) out.add(new SlotResult(stack));
        return out;
    }
}
