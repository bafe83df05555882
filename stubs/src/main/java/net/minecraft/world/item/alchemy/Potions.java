package net.minecraft.world.item.alchemy;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class Potions {
    /**
     * Only eleven potions exist here; any other vanilla potion id gives the empty potion.
     */
    public static final Potion f_43598_ = register("empty");
    public static final Potion f_43599_ = register("water");

    static {
        // The rest of the stand-in's small set, reached by id (Potion.m_43489_).
        for (String name : new String[] {"mundane", "thick", "awkward", "night_vision", "swiftness",
                "long_swiftness", "fire_resistance", "healing", "strength"}) {
            register(name);
        }
    }

    private Potions() {
    }

    /** Stand-in: touching this registers the potions (the game registers them at bootstrap). */
    public static void bootstrap() {
    }

    private static Potion register(String name) {
        Potion potion = new Potion(name);
        ForgeRegistries.POTIONS.register(ResourceLocation.m_214293_("minecraft", name), potion);
        return potion;
    }
}
