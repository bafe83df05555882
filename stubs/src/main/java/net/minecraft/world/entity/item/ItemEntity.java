package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ItemEntity extends Entity {
    private UUID thrower;   // first UUID field: the player who threw it, if any
    private UUID target;    // when set, only this player may pick it up
    private ItemStack item = ItemStack.f_41583_;
    private int age, pickupDelay;
    private final int lifespan;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        m_6034_(x, y, z);
        this.item = stack;
        this.lifespan = stack.m_41619_() ? 6000 : stack.m_41720_().getEntityLifespan(stack, level);
        m_20256_(new Vec3(level.f_46441_.nextDouble() * 0.2 - 0.1, 0.2, level.f_46441_.nextDouble() * 0.2 - 0.1));
    }

    @Override
    protected double width() { return 0.25; }

    @Override
    protected double height() { return 0.25; }
    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack stack) { this.item = stack; }
    public void m_32061_() { pickupDelay = 0; }
    public void m_32060_() { pickupDelay = 10; }
    public void m_32010_(int ticks) { pickupDelay = ticks; }
    public void m_32052_(UUID thrower) { this.thrower = thrower; }

    /** The thrower, when it is an entity of this level. */
    public Entity m_19749_() {
        return thrower != null && m_9236_() instanceof ServerLevel level ? level.m_8791_(thrower) : null;
    }

    @Override
    public Component m_7755_() { return item.m_41786_(); }

    /** Falls, slides and lands on the first non-air block; expires after its lifespan. */
    @Override
    public void m_8119_() {
        // Unlike the game's ItemEntity, nearby equal stacks never merge, and blocks are not
        // collided with, only tested for air at the new position.
        super.m_8119_();
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        Vec3 v = m_20184_().m_82520_(0, -0.04, 0);
        double nx = m_20185_() + v.f_82479_, ny = m_20186_() + v.f_82480_, nz = m_20189_() + v.f_82481_;
        boolean ground = !m_9236_().m_8055_(BlockPos.m_274561_(nx, ny, nz)).m_60795_();
        if (ground) {
            ny = Math.floor(ny) + 1;
            v = new Vec3(v.f_82479_ * 0.5, 0, v.f_82481_ * 0.5);
        } else {
            v = new Vec3(v.f_82479_ * 0.98, v.f_82480_ * 0.98, v.f_82481_ * 0.98);
        }
        m_6034_(nx, ny, nz);
        m_20256_(v);
        f_19812_ = false;
        if (++age >= lifespan) m_146870_();
    }

    /** A player touching the item takes as much as fits in their inventory. */
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || pickupDelay != 0 || target != null && !target.equals(player.m_20148_())) return;
        int count = item.m_41613_();
        if (player.m_150109_().m_36054_(item) && item.m_41619_()) {
            m_146870_();
            item.m_41764_(count);
        }
    }
}
