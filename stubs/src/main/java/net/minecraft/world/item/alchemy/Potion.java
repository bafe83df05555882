package net.minecraft.world.item.alchemy;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    /** getName: the translation key under a prefix, e.g. item.minecraft.potion.effect.water. */
    public String m_43492_(String prefix) {
        return prefix + name;
    }

    /** byName: the registered potion of an id, or the empty potion. */
    public static Potion m_43489_(String id) {
        Potions.bootstrap();
        ResourceLocation key = ResourceLocation.m_135820_(id);
        Potion potion = key == null ? null : ForgeRegistries.POTIONS.getValue(key);
        return potion == null ? Potions.f_43598_ : potion;
    }
}
