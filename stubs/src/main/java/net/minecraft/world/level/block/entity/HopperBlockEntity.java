package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/** Stand-in (stubs/) for the game's hopper block entity: 5 slots, moving one item each way every 8 ticks. */
public class HopperBlockEntity extends ChestBlockEntity {
    public static final BlockEntityType<HopperBlockEntity> TYPE =
            BlockEntityType.Builder.m_155273_(HopperBlockEntity::new, Blocks.f_50332_).m_58966_(null);

    private int cooldown;

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state, 5);
    }

    public void tick() {
        // A transfer is tried every 8th tick whether or not the last try moved anything, while the
        // game's hopper resets to 8 only after a transfer and otherwise retries each tick.
        if (++cooldown < 8) return;
        cooldown = 0;
        // One item out of the slots into the handler below, then one in from the handler above.
        IItemHandler below = handler(f_58858_.m_121945_(Direction.DOWN), Direction.UP);
        for (int i = 0; below != null && i < items.getSlots(); i++) {
            ItemStack one = items.extractItem(i, 1, true);
            if (one.m_41619_() || !ItemHandlerHelper.insertItemStacked(below, one, true).m_41619_()) continue;
            ItemHandlerHelper.insertItemStacked(below, items.extractItem(i, 1, false), false);
            break;
        }
        IItemHandler above = handler(f_58858_.m_121945_(Direction.UP), Direction.DOWN);
        for (int i = 0; above != null && i < above.getSlots(); i++) {
            ItemStack one = above.extractItem(i, 1, true);
            if (one.m_41619_() || !ItemHandlerHelper.insertItemStacked(items, one, true).m_41619_()) continue;
            ItemHandlerHelper.insertItemStacked(items, above.extractItem(i, 1, false), false);
            break;
        }
    }

    private IItemHandler handler(BlockPos pos, Direction side) {
        BlockEntity be = f_58857_.m_7702_(pos);
        return be == null ? null : be.getCapability(ForgeCapabilities.ITEM_HANDLER, side).resolve().orElse(null);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The value is saved as Cooldown, while the game uses TransferCooldown.
        tag.m_128405_("Cooldown", cooldown);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        cooldown = tag.m_128451_("Cooldown");
    }
}
