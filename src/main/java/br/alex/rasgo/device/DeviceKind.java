package br.alex.rasgo.device;

/**
 * The behaviour a device block entity runs (see {@link DeviceBlockEntity}): {@link #IMPORTER} moves items from the
 * attached inventories into the network, {@link #EXPORTER} from the network into them, and {@link #CONNECTOR}
 * exposes the attached inventories as external network storage.
 */
public enum DeviceKind {
    /** The attached inventories → network. */
    IMPORTER,
    /** Network → the attached inventories. */
    EXPORTER,
    /** Exposes the attached inventories as external network storage. */
    CONNECTOR;

    /**
     * Whether this device needs the network's logistics upgrade. The {@link #CONNECTOR} does not.
     */
    public boolean needsLogistics() {
        // Connectors move nothing themselves, so only importers and exporters need the logistics
        // upgrade and have a pulse.
        return this != CONNECTOR;
    }
}
