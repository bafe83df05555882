package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) { super(level); }

    public abstract ItemStack m_21205_();

    public abstract ItemStack m_21206_();

    public abstract void m_21008_(InteractionHand hand, ItemStack stack);

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }
}
