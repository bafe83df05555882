package net.minecraft.world.item;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface TooltipFlag {
    /** isAdvanced: show ids and durability. */
    boolean m_7050_();

    record Default(boolean m_7050_) implements TooltipFlag {
        public static final Default f_256752_ = new Default(false);
    }
}
