/*
 * Registers the mod's items. These are a ChargedCoreItem for the core block, plain block items for
 * the cable, devices and wireless connector, several standalone items, one block item per
 * compressed tier, and one item per Upgrade and InfiniteCard constant. Static fields and the
 * static block run in text order, and that order sets the sequence of entries in REGISTER that
 * RasgoTabs walks. Suppliers fetch their blocks only when registration fires.
 */
package br.alex.rasgo.registry;

import br.alex.rasgo.core.ChargedCoreItem;
import br.alex.rasgo.core.InfiniteCard;
import br.alex.rasgo.core.Upgrade;
import br.alex.rasgo.item.CardItem;
import br.alex.rasgo.item.GuideBookItem;
import br.alex.rasgo.item.ToolItem;
import br.alex.rasgo.item.UpgradeItem;
import br.alex.rasgo.item.WirelessTerminalItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class RasgoItems {

    public static final DeferredRegister<Item> REGISTER =
            DeferredRegister.create(ForgeRegistries.ITEMS, "rasgo");

    /**
     * The core uses its own item class instead of going through the block() helper.
     */
    public static final RegistryObject<Item> CORE =
            REGISTER.register("storage_core", () -> new ChargedCoreItem(RasgoBlocks.CORE.get()));

    public static final RegistryObject<Item> CABLE = block("cable", RasgoBlocks.CABLE);
    public static final RegistryObject<Item> IMPORTER = block("importer", RasgoBlocks.IMPORTER);
    public static final RegistryObject<Item> EXPORTER = block("exporter", RasgoBlocks.EXPORTER);
    public static final RegistryObject<Item> STORAGE_CONNECTOR =
            block("storage_connector", RasgoBlocks.STORAGE_CONNECTOR);
    public static final RegistryObject<Item> IMPORTER_INTERFACE =
            block("importer_interface", RasgoBlocks.IMPORTER_INTERFACE);
    public static final RegistryObject<Item> EXPORTER_INTERFACE =
            block("exporter_interface", RasgoBlocks.EXPORTER_INTERFACE);
    public static final RegistryObject<Item> STORAGE_INTERFACE =
            block("storage_interface", RasgoBlocks.STORAGE_INTERFACE);
    public static final RegistryObject<Item> WIRELESS_CONNECTOR =
            block("wireless_connector", RasgoBlocks.WIRELESS_CONNECTOR);

    /**
     * Filled by the static block below with one entry per compressed block, in the same order as
     * RasgoBlocks.COMPRESSED.
     */
    public static final List<RegistryObject<Item>> COMPRESSED = new ArrayList<>();

    public static final RegistryObject<Item> DATA_DRIVE =
            REGISTER.register("data_drive", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> INFINITY_MATRIX =
            REGISTER.register("infinity_matrix", () -> new Item(
                    new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> WIRELESS_TERMINAL =
            REGISTER.register("wireless_terminal", WirelessTerminalItem::new);
    public static final RegistryObject<Item> TOOL =
            REGISTER.register("tool", ToolItem::new);

    /** The in-game manual. */
    public static final RegistryObject<Item> GUIDE_BOOK =
            REGISTER.register("guide_book", GuideBookItem::new);

    public static final Map<Upgrade, RegistryObject<Item>> UPGRADES = new EnumMap<>(Upgrade.class);
    public static final Map<InfiniteCard, RegistryObject<Item>> CARDS = new EnumMap<>(InfiniteCard.class);
    static {
        // Matched to the compressed blocks by index.
        for (int i = 0; i < RasgoBlocks.COMPRESSED.size(); i++) {
            // Copied into a final local so each supplier captures its own block. Reading
            // RasgoBlocks.COMPRESSED here also forces RasgoBlocks to initialize, so the list
            // already holds all nine tiers.
            final RegistryObject<Block> b = RasgoBlocks.COMPRESSED.get(i);
            // Index 0 becomes compressed_netherite_block_1x, matching the block registered under
            // that same id.
            COMPRESSED.add(REGISTER.register("compressed_netherite_block_" + (i + 1) + "x",
                    () -> new BlockItem(b.get(), new Item.Properties()
                            .m_41486_().m_41497_(Rarity.RARE))));
        }
        for (Upgrade u : Upgrade.values()) {
            // Ids come from each constant's id(), so they must not clash with one another or with
            // the fixed ids above; the EnumMap lets callers look up an item by its constant.
            UPGRADES.put(u, REGISTER.register(u.id(), () -> new UpgradeItem(u)));
        }
        for (InfiniteCard c : InfiniteCard.values()) {
            CARDS.put(c, REGISTER.register(c.id(), () -> new CardItem(c)));
        }
    }

    private RasgoItems() {}

    /**
     * Registers a BlockItem with default properties under id; the block is fetched only when the
     * supplier runs.
     */
    private static RegistryObject<Item> block(String id, RegistryObject<? extends Block> block) {
        return REGISTER.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
    }
}
