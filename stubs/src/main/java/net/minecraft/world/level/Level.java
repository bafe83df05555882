/*
 * Holds one level in memory: a flat stone-and-air world plus sparse maps of set blocks and block
 * entities, and a list of entities. Every position whose block or block entity changes is queued
 * until takeChanged drains it.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    private static final RegistryAccess REGISTRIES = new RegistryAccess();
    public final boolean f_46443_;
    /**
     * A fixed seed, so drop offsets and other rolls repeat each run, unlike the game's level
     * random.
     */
    public final Random f_46441_ = new Random(42);
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();        // only what differs from the flat world
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> changed = new LinkedHashSet<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    /**
     * Always null here, where the game's server-side level returns its server.
     */
    public MinecraftServer m_7654_() { return null; }
    public RecipeManager m_7465_() { return RecipeManager.current(); }
    public RegistryAccess m_9598_() { return REGISTRIES; }
    public long m_46467_() { return gameTime; }

    private static BlockState flat(BlockPos pos) {
        return (pos.m_123342_() <= 63 ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    /** Stone at y <= 63 and air above, unless something else was set there. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : flat(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** Every chunk is loaded; only the build height limits. */
    public boolean m_46749_(BlockPos pos) { return pos.m_123342_() >= -64 && pos.m_123342_() < 320; }
    public boolean m_7232_(int chunkX, int chunkZ) { return true; }
    /**
     * A new ChunkAccess each call, not the one loaded chunk object the game's chunk source hands
     * back.
     */
    public ChunkAccess m_6325_(int chunkX, int chunkZ) { return new ChunkAccess(this, new ChunkPos(chunkX, chunkZ)); }
    public ChunkAccess m_46865_(BlockPos pos) { return new ChunkAccess(this, new ChunkPos(pos)); }

    private void put(BlockPos pos, BlockState state) {
        if (state == flat(pos)) blocks.remove(pos);
        else blocks.put(pos, state);
        changed.add(pos);
    }

    /**
     * Sets a block in the game's order: the new state goes in, the old block's onRemove runs (server),
     * then the new block's onPlace (server), then its block entity is created or updated.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // flags is never read, so no neighbour, shape or client updates follow, unlike the game,
        // which acts on bits such as 1 (neighbours) and 2 (clients).
        if (!m_46749_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        put(pos, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, false);
        else if (!old.m_60713_(state.m_60734_()) && old.m_155947_()) m_46747_(pos);
        if (!m_8055_(pos).m_60713_(state.m_60734_())) return false;
        if (!f_46443_) state.m_60734_().m_6807_(state, this, pos, old, false);
        if (state.m_155947_()) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null || !be.m_58903_().m_155262_(state)) {
                BlockEntity made = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
                if (made != null) m_151523_(made);
            } else {
                be.m_155250_(state);
            }
        }
        return true;
    }

    /**
     * Always places air, and moved is ignored; the game puts back the block of the fluid at pos
     * instead, adding flag 64 when moved.
     */
    public boolean m_7471_(BlockPos pos, boolean moved) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    /** Puts a block entity in the level (replacing any there) and loads it. */
    public void m_151523_(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        if (!m_8055_(pos).m_155947_()) return;
        be.m_142339_(this);
        be.m_6339_();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.m_7651_();
        changed.add(pos);
        be.onLoad();
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.m_7651_();
            changed.add(pos);
        }
    }

    /** A block entity's data changed (setChanged). */
    public void m_151543_(BlockPos pos) { changed.add(pos); }

    /** Positions whose block or block entity changed since the last call (for the host's client sync). */
    public Set<BlockPos> takeChanged() {
        Set<BlockPos> out = new LinkedHashSet<>(changed);
        changed.clear();
        return out;
    }

    /** Adds an entity unless an EntityJoinLevelEvent listener cancels it. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entity.m_284535_(this);
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)).collect(Collectors.toList());
    }

    protected List<Entity> entities() { return entities; }

    /** Runs the ticker of every block entity whose block has one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_46463_() {
        // Asks the block for its ticker on every pass, whereas the game binds the ticker when the
        // block entity is added or its state changes.
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.m_58901_() || blockEntities.get(be.m_58899_()) != be) continue;
            BlockState state = be.m_58900_();
            if (!(state.m_60734_() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.m_142354_(this, state, (BlockEntityType) be.m_58903_());
            if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
        }
    }

    /** Ticks entities other than players (the host ticks those), then drops removed ones. */
    protected void tickEntities() {
        for (Entity e : List.copyOf(entities)) if (!e.m_213877_() && !(e instanceof Player)) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
    }

    /** The world save: game time and every set block with its block-entity data. */
    public CompoundTag saveBlocks() {
        ListTag list = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag t = new CompoundTag();
            t.m_128356_("Pos", pos.m_121878_());
            t.m_128359_("Block", String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
            CompoundTag props = new CompoundTag();
            state.m_61148_().forEach((p, v) -> props.m_128359_(p.m_61708_(), name(p, v)));
            t.m_128365_("Props", props);
            BlockEntity be = blockEntities.get(pos);
            if (be != null) t.m_128365_("BlockEntity", be.m_187480_());
            list.add(t);
        });
        CompoundTag root = new CompoundTag();
        root.m_128356_("Time", gameTime);
        root.m_128365_("Blocks", list);
        return root;
    }

    /** Restores a saveBlocks() tag without placement hooks, then loads the block entities; returns the chunks that hold blocks. */
    public Set<ChunkPos> loadBlocks(CompoundTag root) {
        gameTime = root.m_128454_("Time");
        Set<ChunkPos> chunks = new HashSet<>();
        List<BlockEntity> loaded = new ArrayList<>();
        ListTag list = root.m_128437_("Blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(t.m_128461_("Block")));
            if (block == null) continue;
            BlockPos pos = BlockPos.m_122022_(t.m_128454_("Pos"));
            BlockState state = block.m_49966_();
            CompoundTag props = t.m_128469_("Props");
            for (Property<?> p : state.m_61148_().keySet()) state = with(state, p, props.m_128461_(p.m_61708_()));
            put(pos, state);
            chunks.add(new ChunkPos(pos));
            if (state.m_155947_()) {
                BlockEntity be = ((EntityBlock) block).m_142194_(pos, state);
                if (be == null) continue;
                be.m_142339_(this);
                be.m_142466_(t.m_128469_("BlockEntity"));
                blockEntities.put(pos, be);
                loaded.add(be);
            }
        }
        loaded.forEach(BlockEntity::onLoad);
        return chunks;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) { return p.m_6940_((T) v); }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> p, String name) {
        for (T v : p.m_6908_()) if (p.m_6940_(v).equals(name)) return state.m_61124_(p, v);
        return state;
    }
}
