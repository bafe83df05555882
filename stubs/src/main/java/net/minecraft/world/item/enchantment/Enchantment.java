package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Enchantment {
    private final String descriptionId;

    private Enchantment(ResourceLocation id) {
        descriptionId = "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    /** Stand-in: the enchantment of an id, registered on first use. */
    public static synchronized Enchantment byId(ResourceLocation id) {
        Enchantment e = ForgeRegistries.ENCHANTMENTS.getValue(id);
        if (e == null) {
            e = new Enchantment(id);
            ForgeRegistries.ENCHANTMENTS.register(id, e);
        }
        return e;
    }

    public String m_44704_() {
        return descriptionId;
    }

    /** getFullname: the name and, past level 1, the level. */
    public Component m_44700_(int level) {
        Component name = Component.m_237115_(descriptionId);
        // Minecraft appends a translated level, also at 1 unless the maximum is 1.
        if (level != 1) name.m_7220_(Component.m_237113_(" " + level));
        return name.m_130940_(ChatFormatting.GRAY);
    }
}
