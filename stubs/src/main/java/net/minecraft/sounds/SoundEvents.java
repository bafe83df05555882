package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class SoundEvents {
    public static final Holder<SoundEvent> f_12209_ = Holder.m_205709_(SoundEvent.m_262824_(new ResourceLocation("block.note_block.bass")));

    private SoundEvents() {
    }
}
