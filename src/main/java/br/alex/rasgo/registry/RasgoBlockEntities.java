/*
 * Registers the mod's three block entity types under the "rasgo" namespace, each tied to the
 * blocks from RasgoBlocks that carry it. The suppliers run only when the deferred register fires,
 * by which point those blocks exist, so their get() calls resolve then rather than at class load.
 */
package br.alex.rasgo.registry;

import br.alex.rasgo.core.CoreBlockEntity;
import br.alex.rasgo.device.DeviceBlockEntity;
import br.alex.rasgo.device.WirelessConnectorBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class RasgoBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> REGISTER =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "rasgo");

    public static final RegistryObject<BlockEntityType<CoreBlockEntity>> CORE =
            REGISTER.register("storage_core", () -> BlockEntityType.Builder
                    .m_155273_(CoreBlockEntity::new, RasgoBlocks.CORE.get()).m_58966_(null));

    /**
     * One type serves all six importer, exporter and connector blocks, because what differs
     * between them is held by each DeviceBlock's kind and boolean rather than by separate types.
     */
    public static final RegistryObject<BlockEntityType<DeviceBlockEntity>> DEVICE =
            REGISTER.register("device", () -> BlockEntityType.Builder
                    .m_155273_(DeviceBlockEntity::new, RasgoBlocks.IMPORTER.get(), RasgoBlocks.EXPORTER.get(),
                            RasgoBlocks.STORAGE_CONNECTOR.get(),
                            RasgoBlocks.IMPORTER_INTERFACE.get(), RasgoBlocks.EXPORTER_INTERFACE.get(),
                            RasgoBlocks.STORAGE_INTERFACE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<WirelessConnectorBlockEntity>> WIRELESS =
            REGISTER.register("wireless_connector", () -> BlockEntityType.Builder
                    .m_155273_(WirelessConnectorBlockEntity::new, RasgoBlocks.WIRELESS_CONNECTOR.get())
                    .m_58966_(null));

    private RasgoBlockEntities() {}
}
