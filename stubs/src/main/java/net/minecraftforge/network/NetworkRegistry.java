package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class NetworkRegistry {
    private NetworkRegistry() {
    }

    /** Both sides run this same code, so the channel is refused only if its own version checks reject it. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        // A repeated name is accepted here; Forge throws.
        String v = version.get();
        if (!clientAccepts.test(v) || !serverAccepts.test(v)) {
            throw new IllegalStateException("channel " + name + " refuses its own version " + v);
        }
        return new SimpleChannel(name);
    }
}
