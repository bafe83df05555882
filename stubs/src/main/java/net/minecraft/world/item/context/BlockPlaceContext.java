package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        // The block clicked is replaced when it is air; otherwise the block goes next to the clicked face.
        replaceClicked = m_43725_().m_8055_(super.m_8083_()).m_60795_();
        pos = replaceClicked ? super.m_8083_() : super.m_8083_().m_121945_(m_43719_());
    }

    @Override
    public BlockPos m_8083_() {
        return pos;
    }

    /** canPlace: the target position holds air. */
    public boolean m_7059_() {
        return replaceClicked || m_43725_().m_8055_(pos).m_60795_();
    }
}
