package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.HitResult;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Map<Property<?>, Comparable<?>>, ?> table;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        // Map.copyOf keeps no fixed order, so with several properties the order in toString may
        // vary, while the game's state lists properties sorted by name.
        this.values = Map.copyOf(values);
    }

    void link(Map<Map<Property<?>, Comparable<?>>, ?> table) { this.table = table; }
    public Block m_60734_() { return owner; }
    public boolean m_60713_(Block block) { return owner == block; }
    /**
     * Only the one air block counts here, while the game's check also holds for cave air and void
     * air.
     */
    public boolean m_60795_() { return owner == Blocks.f_50016_; }
    public boolean m_155947_() { return owner instanceof EntityBlock; }
    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("No property " + property + " to read in " + owner);
        return (T) v;
    }

    /** The state of the same block with one property changed. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " to change in " + owner);
        if (!property.m_6908_().contains(value)) throw new IllegalArgumentException("Property " + property + " has no value " + value + " in " + owner);
        Map<Property<?>, Comparable<?>> wanted = new LinkedHashMap<>(values);
        wanted.put(property, value);
        return (BlockState) table.get(wanted);
    }

    /** Forge: the stack a pick-block gives. */
    public ItemStack getCloneItemStack(HitResult target, BlockGetter level, BlockPos pos, Player player) {
        return owner.getCloneItemStack(this, target, level, pos, player);
    }

    @Override
    public String toString() {
        String props = values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + name(e.getKey(), e.getValue()))
                .collect(Collectors.joining(","));
        return owner + (props.isEmpty() ? "" : "[" + props + "]");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) { return p.m_6940_((T) v); }
}
