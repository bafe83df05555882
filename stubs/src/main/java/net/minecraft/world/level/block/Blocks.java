package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_()));
    /**
     * This stub's Properties drop the strength and color; the game's Properties keep them for the
     * block.
     */
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)));
    public static final Block f_50087_ = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.5F, 2.5F)));
    public static final Block f_50332_ = register("hopper", new HopperBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 4.8F)));

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), block);
        return block;
    }

    /** Host: call once at start, before items are made, so the vanilla blocks are registered. */
    public static void bootstrap() {
    }
}
