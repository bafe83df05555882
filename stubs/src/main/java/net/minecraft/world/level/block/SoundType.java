package net.minecraft.world.level.block;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class SoundType {
    public static final SoundType f_56743_ = new SoundType("metal");
    public static final SoundType f_56725_ = new SoundType("netherite_block");
    private final String name;

    public SoundType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
