/*
 * Applies each player's active terminal magnet and captures block drops for NETWORK mode.
 * blockBroken records a break by position with the current game time, captureDrop matches a
 * spawned ItemEntity against that record by position, level and tick, and endTick clears every
 * record, so each one serves only its own tick. playerTick scans nearby items every second tick:
 * NETWORK mode inserts them through StorageView, PLAYER mode pulls them in or picks them up. Items
 * flagged PreventRemoteMovement or with a thrower are left alone.
 */
package br.alex.rasgo.magnet;

import br.alex.rasgo.config.RasgoConfig;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.core.RasgoData;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.item.ItemKey;
import br.alex.rasgo.item.WirelessTerminalItem;
import br.alex.rasgo.storage.StorageView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Item collection for terminal magnets: NETWORK mode inserts into the network, PLAYER mode pulls items to the player. */
public final class MagnetService {
    private record Break(ServerPlayer player, long tick) {}

    /**
     * Static and shared by all levels, so captureDrop also compares levels; a second break at the
     * same position in one tick replaces the first.
     */
    private static final Map<BlockPos, Break> BREAKS = new HashMap<>();
    private static Field throwerField;
    /**
     * Makes the reflective search run once; after it throwerField stays either the found field or
     * null.
     */
    private static boolean throwerLookedUp;

    private MagnetService() {}

    /** Records a break by a player in NETWORK mode so this tick's drops at that position can be captured. */
    public static void blockBroken(ServerPlayer p, BlockPos pos) {
        if (mode(p) != WirelessTerminalItem.Magnet.NETWORK) return;
        BREAKS.put(pos.m_7949_(), new Break(p, p.m_9236_().m_46467_()));
    }

    /** Inserts a drop spawned this tick at a recorded break position into the breaker's network. */
    public static boolean captureDrop(ItemEntity item) {
        // Cheap exit while no break is pending.
        if (BREAKS.isEmpty()) return false;
        Break brk = BREAKS.get(item.m_20183_());
        // Level and tick must both match, so a break at tick 100 captures no drop spawned at tick
        // 101; the result is true only when the whole stack was inserted.
        return brk != null && brk.player().m_9236_() == item.m_9236_()
                && brk.tick() == item.m_9236_().m_46467_()
                && insert(brk.player(), item);
    }

    public static void endTick() {
        BREAKS.clear();
    }

    public static void playerTick(ServerPlayer p) {
        // Skips odd ticks and any player failing the two state checks, which halves the scanning
        // cost.
        if (p.f_19797_ % 2 != 0 || !p.m_6084_() || p.m_5833_()) return;
        WirelessTerminalItem.Magnet mode = mode(p);
        if (mode == WirelessTerminalItem.Magnet.OFF) return;
        double radius = RasgoConfig.magnetRadius();
        AABB box = p.m_20191_().m_82400_(radius);
        for (ItemEntity item : p.m_9236_().m_6443_(ItemEntity.class, box, i -> movable(i, p))) {
            if (mode == WirelessTerminalItem.Magnet.NETWORK) {
                // The entity is removed only after a full insert; a partial insert leaves the
                // reduced remainder on the ground.
                if (insert(p, item)) item.m_146870_();
                continue;
            }
            // Close items are picked up at once, farther ones are pulled toward the player.
            Vec3 to = p.m_20182_().m_82520_(0.0, 0.5, 0.0).m_82546_(item.m_20182_());
            // Items within the distance threshold are picked up at once instead of being given
            // more velocity.
            if (to.m_82556_() < 1.2) {
                item.m_32061_();
                item.m_6123_(p);
                continue;
            }
            // Farther items get the unit direction scaled to 0.45, set again on each even tick
            // until they come close.
            item.m_20256_(to.m_82541_().m_82490_(0.45));
            item.f_19812_ = true;
        }
    }

    private static boolean movable(ItemEntity item, ServerPlayer p) {
        if (!item.m_6084_() || item.m_32055_().m_41619_()) return false;
        if (item.getPersistentData().m_128471_("PreventRemoteMovement")) return false;
        // Any item with a recorded thrower is never moved.
        return thrower(item) == null;
    }

    /** Reads the first non-static UUID field of ItemEntity; without it, falls back to the owner entity. */
    static UUID thrower(ItemEntity item) {
        if (!throwerLookedUp) {
            throwerLookedUp = true;
            // Keeps the first matching declared field; if setAccessible throws, throwerField stays
            // null and the owner fallback is used from then on.
            for (var field : ItemEntity.class.getDeclaredFields()) {
                if (field.getType() != UUID.class || Modifier.isStatic(field.getModifiers())) continue;
                try { field.setAccessible(true); throwerField = field; break; }
                catch (RuntimeException e) { throwerField = null; break; }
            }
        }
        if (throwerField == null) {
            Entity owner = item.m_19749_();
            return owner == null ? null : owner.m_20148_();
        }
        try { return (UUID) throwerField.get(item); } catch (IllegalAccessException e) { return null; }
    }

    private static WirelessTerminalItem.Magnet mode(ServerPlayer p) {
        ItemStack terminal = WirelessTerminalItem.findActive(p);
        return terminal == null ? WirelessTerminalItem.Magnet.OFF : WirelessTerminalItem.magnet(terminal);
    }

    private static boolean insert(ServerPlayer p, ItemEntity item) {
        // Looked up again here, so the network used is the one bound to the current active
        // terminal.
        ItemStack terminal = WirelessTerminalItem.findActive(p);
        if (terminal == null) return false;
        NetworkRecord rec = RasgoData.get(p.f_8924_).network(WirelessTerminalItem.network(terminal));
        // Needs DEPOSIT permission, separate from the VIEW check used for opening.
        if (rec == null || !rec.access().allows(p.m_20148_(), p.m_20310_(2), Access.Action.DEPOSIT)) return false;
        ItemStack stack = item.m_32055_();
        ItemKey key = ItemKey.of(stack);
        // in counts the items accepted: for a stack of 64 with in = 40, the entity keeps 24 and
        // false is returned.
        long in = StorageView.of(p.f_8924_, rec).insert(key, stack.m_41613_(), false);
        if (in <= 0) return false;
        rec.noteInserted(key);
        rec.changed();
        if (in >= stack.m_41613_()) return true;
        item.m_32045_(stack.m_255036_(stack.m_41613_() - (int) in));
        return false;
    }
}
