package net.minecraft.world.item;

import net.minecraft.world.item.alchemy.PotionUtils;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) {
        super(properties);
    }

    /** The name follows the potion: item.minecraft.potion.effect.<potion>. */
    @Override
    public String m_5671_(ItemStack stack) {
        return PotionUtils.m_43579_(stack).m_43492_(m_5524_() + ".effect.");
    }
}
