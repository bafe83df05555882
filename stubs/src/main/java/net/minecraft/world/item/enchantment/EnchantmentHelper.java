package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** getEnchantments: the stack's Enchantments (or a book's StoredEnchantments) list, id -> level. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return out;
        String key = tag.m_128425_("StoredEnchantments", 9) ? "StoredEnchantments" : "Enchantments";
        for (Tag t : tag.m_128437_(key, 10)) {
            CompoundTag e = (CompoundTag) t;
            ResourceLocation id = ResourceLocation.m_135820_(e.m_128461_("id"));
            // Unknown ids get an entry here; Minecraft skips them.
            if (id != null) out.put(Enchantment.byId(id), e.m_128451_("lvl"));
        }
        return out;
    }
}
