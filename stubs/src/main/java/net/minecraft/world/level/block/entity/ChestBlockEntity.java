package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

/** Stand-in (stubs/) for the game's chest block entity: 27 slots, seen as an item handler and as a container. */
public class ChestBlockEntity extends BlockEntity {
    public static final BlockEntityType<ChestBlockEntity> TYPE =
            BlockEntityType.Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_).m_58966_(null);

    protected final ItemStackHandler items;
    private final LazyOptional<ItemStackHandler> handler;
    private final Container container;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        this(TYPE, pos, state, 27);
    }

    protected ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        items = new ItemStackHandler(size) {
            @Override
            protected void onContentsChanged(int slot) { m_6596_(); }
        };
        handler = LazyOptional.of(() -> items);
        container = new Container() {
            @Override public int m_6643_() { return items.getSlots(); }
            @Override public ItemStack m_8020_(int slot) { return items.getStackInSlot(slot); }
            @Override public ItemStack m_7407_(int slot, int count) { return items.extractItem(slot, count, false); }
            @Override public void m_6836_(int slot, ItemStack stack) { items.setStackInSlot(slot, stack); }
            @Override public void m_6596_() { ChestBlockEntity.this.m_6596_(); }
            @Override public void m_6211_() { for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_); }
        };
    }

    /** The slots as a container, for the chest's menu. */
    public Container container() { return container; }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == ForgeCapabilities.ITEM_HANDLER && !m_58901_() ? handler.cast() : super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() { handler.invalidate(); }

    /**
     * Nests the handler's whole tag under "Items"; the game's chest puts the item list there
     * directly, so the saved data differs.
     */
    @Override
    protected void m_183515_(CompoundTag tag) { tag.m_128365_("Items", items.serializeNBT()); }

    @Override
    public void m_142466_(CompoundTag tag) { items.deserializeNBT(tag.m_128469_("Items")); }
}
