/*
 * Gives vanilla items by id; unlike the game, which registers each item with set properties, this
 * stub builds an unknown minecraft: item on first request and guesses its properties from the id.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class Items {
    static {
        Blocks.bootstrap();
        // Unknown minecraft: ids asked of the item registry are made here on demand.
        ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).vanillaFactory = id -> create(id.m_135815_());
    }

    public static final Item f_41852_ = vanilla("air");
    public static final Item f_41905_ = vanilla("stone");
    public static final Item f_41958_ = vanilla("granite");
    public static final Item f_42064_ = vanilla("diorite");
    public static final Item f_42170_ = vanilla("andesite");
    public static final Item f_41994_ = vanilla("smooth_stone");
    public static final Item f_42594_ = vanilla("cobblestone");
    public static final Item f_42102_ = vanilla("end_stone");
    public static final Item f_42048_ = vanilla("netherrack");
    public static final Item f_42413_ = vanilla("coal");
    public static final Item f_42414_ = vanilla("charcoal");
    public static final Item f_42200_ = vanilla("coal_block");
    public static final Item f_42585_ = vanilla("blaze_rod");
    public static final Item f_42515_ = vanilla("dried_kelp_block");
    public static final Item f_42446_ = vanilla("bucket");
    public static final Item f_42447_ = vanilla("water_bucket");
    public static final Item f_42448_ = vanilla("lava_bucket");
    public static final Item f_42590_ = vanilla("glass_bottle");
    public static final Item f_42589_ = vanilla("potion");
    public static final Item f_42736_ = vanilla("splash_potion");
    public static final Item f_42739_ = vanilla("lingering_potion");

    private Items() {
    }

    private static Item vanilla(String path) {
        return byId(ResourceLocation.m_214293_("minecraft", path));
    }

    /**
     * The item registered under an id; an unknown {@code minecraft:} id is created on demand
     * (a BlockItem when a block of that id is registered, else a plain Item with the game's
     * stack size, durability and crafting remainder). Other unknown ids give null.
     */
    public static Item byId(ResourceLocation id) {
        return ForgeRegistries.ITEMS.getValue(id);
    }

    private static Item create(String path) {
        Item.Properties p = new Item.Properties();
        if (path.equals("air")) return new Item(p);
        if (path.endsWith("_bucket") || path.endsWith("potion") || path.equals("cake")) p.m_41487_(1);
        else if (path.equals("bucket") || path.equals("ender_pearl") || path.equals("snowball")
                || path.equals("egg") || path.endsWith("_sign") || path.equals("honey_bottle")) p.m_41487_(16);
        int durability = durability(path);
        if (durability > 0) p.m_41503_(durability);
        if (path.startsWith("netherite")) p.m_41486_();
        if (path.equals("water_bucket") || path.equals("lava_bucket") || path.equals("milk_bucket")) p.m_41495_(vanilla("bucket"));
        if (path.equals("honey_bottle") || path.equals("dragon_breath")) p.m_41495_(vanilla("glass_bottle"));
        if (path.equals("dragon_breath") || path.equals("nether_star")) p.m_41497_(Rarity.UNCOMMON);
        Block block = ForgeRegistries.BLOCKS.getValue(ResourceLocation.m_214293_("minecraft", path));
        if (block != null && ForgeRegistries.BLOCKS.getKey(block) != null
                && ForgeRegistries.BLOCKS.getKey(block).m_135815_().equals(path) && !path.equals("air")) {
            return new BlockItem(block, p);
        }
        // Splash and lingering potions are plain PotionItem here, unlike the game's own classes
        // for them.
        return path.endsWith("potion") ? new PotionItem(p) : new Item(p);
    }

    /** Durability of the vanilla tools, by material and kind. */
    private static int durability(String path) {
        switch (path) {
            case "shears": return 238;
            case "flint_and_steel": case "fishing_rod": return 64;
            case "bow": return 384;
            default:
        }
        int u = path.lastIndexOf('_');
        // Only these tools get durability here, so iron_helmet stacks to 64 without durability,
        // unlike the game's stack of one with durability.
        if (u < 0 || !java.util.Set.of("pickaxe", "axe", "shovel", "hoe", "sword").contains(path.substring(u + 1))) return 0;
        switch (path.substring(0, u)) {
            case "wooden": return 59;
            case "stone": return 131;
            case "iron": return 250;
            case "golden": return 32;
            case "diamond": return 1561;
            case "netherite": return 2031;
            default: return 0;
        }
    }
}
