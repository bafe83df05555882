package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class Entity {
    public int f_19797_;         // tick count
    public boolean f_19812_;     // has impulse (motion changed this tick)
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 motion = Vec3.f_82478_;
    private float yRot;
    private boolean removed, shiftKeyDown;
    private CompoundTag persistentData;

    protected Entity(Level level) { this.level = level; }

    /** Width and height of the bounding box. */
    protected abstract double width();

    protected abstract double height();

    public Level m_9236_() { return level; }
    public void m_284535_(Level level) { this.level = level; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    public AABB m_20191_() {
        double w = width() / 2;
        return new AABB(x - w, y, z - w, x + w, y + height(), z + w);
    }

    public double m_20238_(Vec3 v) { return m_20182_().m_82557_(v); }
    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 motion) { this.motion = motion; }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }

    /** The horizontal direction the entity faces. */
    public Direction m_6350_() { return Direction.m_122364_(yRot); }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    public boolean m_5833_() { return false; }
    public boolean m_20310_(int level) { return false; }
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }

    /** Removes the entity; its level drops it at the end of the tick. */
    public void m_146870_() { removed = true; }
    /**
     * The name here is the class's simple name; the game's entity uses its custom name when one is
     * set, else its type's name, and its display name also adds team formatting and a hover event.
     */
    public Component m_7755_() { return Component.m_237113_(getClass().getSimpleName()); }
    public Component m_5446_() { return m_7755_(); }

    public void m_213846_(Component message) {
    }

    /** Forge: data other mods keep on the entity, saved under ForgeData. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void m_8119_() { f_19797_++; }

    /**
     * Saves the position as separate X, Y and Z doubles and the yaw as a Yaw double. The game's
     * entity save instead writes Pos, Motion and Rotation lists and many more fields, so the
     * game's tags do not load through m_20258_ here and motion is not kept.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128347_("Yaw", yRot);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        yRot = (float) tag.m_128459_("Yaw");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    protected void m_7380_(CompoundTag tag) {
    }

    protected void m_7378_(CompoundTag tag) {
    }
}
