/*
 * Declares every block of the mod on one deferred register: the core, the cable, six device
 * blocks, the wireless connector and nine compressed netherite tiers. The device blocks all share
 * DeviceBlock and differ only in DeviceKind and a boolean. The compressed tiers are built in a
 * static loop and kept in a list, which RasgoItems walks by index to create the matching block
 * items.
 */
package br.alex.rasgo.registry;

import br.alex.rasgo.core.CoreBlock;
import br.alex.rasgo.device.CableBlock;
import br.alex.rasgo.device.DeviceBlock;
import br.alex.rasgo.device.DeviceKind;
import br.alex.rasgo.device.WirelessConnectorBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class RasgoBlocks {

    public static final DeferredRegister<Block> REGISTER =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "rasgo");

    public static final RegistryObject<Block> CORE =
            REGISTER.register("storage_core", CoreBlock::new);
    public static final RegistryObject<Block> CABLE =
            REGISTER.register("cable", CableBlock::new);

    public static final RegistryObject<Block> IMPORTER =
            REGISTER.register("importer", () -> new DeviceBlock(DeviceKind.IMPORTER, false));
    public static final RegistryObject<Block> EXPORTER =
            REGISTER.register("exporter", () -> new DeviceBlock(DeviceKind.EXPORTER, false));
    public static final RegistryObject<Block> STORAGE_CONNECTOR =
            REGISTER.register("storage_connector", () -> new DeviceBlock(DeviceKind.CONNECTOR, false));

    /** Interface variants of the three devices: the same kind with the flag set to true. */
    public static final RegistryObject<Block> IMPORTER_INTERFACE =
            REGISTER.register("importer_interface", () -> new DeviceBlock(DeviceKind.IMPORTER, true));
    public static final RegistryObject<Block> EXPORTER_INTERFACE =
            REGISTER.register("exporter_interface", () -> new DeviceBlock(DeviceKind.EXPORTER, true));
    public static final RegistryObject<Block> STORAGE_INTERFACE =
            REGISTER.register("storage_interface", () -> new DeviceBlock(DeviceKind.CONNECTOR, true));

    public static final RegistryObject<Block> WIRELESS_CONNECTOR =
            REGISTER.register("wireless_connector", WirelessConnectorBlock::new);

    /** Nine compressed netherite tiers, each harder than the last. */
    public static final List<RegistryObject<Block>> COMPRESSED = new ArrayList<>();

    static {
        // Produces the ids compressed_netherite_block_1x through compressed_netherite_block_9x.
        // RasgoItems rebuilds the same ids from list index plus one, so the two loops must stay in
        // step.
        for (int i = 1; i <= 9; i++) {
            // Computed inside the loop so each supplier captures its own value, since the changing
            // i cannot be captured. Tier 1 gets 60, tier 5 gets 100 and tier 9 gets 140, each
            // passed along with a fixed 1200.
            float hardness = 50F + i * 10F;
            COMPRESSED.add(REGISTER.register("compressed_netherite_block_" + i + "x",
                    () -> new Block(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283927_)
                            .m_60913_(hardness, 1200F)
                            .m_60918_(SoundType.f_56725_)
                            .m_60999_())));
        }
    }

    private RasgoBlocks() {}
}
