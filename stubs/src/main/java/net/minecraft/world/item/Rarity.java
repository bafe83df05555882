package net.minecraft.world.item;

import net.minecraft.ChatFormatting;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public enum Rarity {
    COMMON(ChatFormatting.WHITE), UNCOMMON(ChatFormatting.YELLOW), RARE(ChatFormatting.AQUA), EPIC(ChatFormatting.LIGHT_PURPLE);

    /** The colour of the item's name. */
    public final ChatFormatting f_43022_;

    Rarity(ChatFormatting color) {
        f_43022_ = color;
    }
}
