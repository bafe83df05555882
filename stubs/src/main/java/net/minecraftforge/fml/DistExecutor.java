package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class DistExecutor {
    /** The stand-in game is a client with an integrated server. */
    public static final Dist DIST = Dist.CLIENT;

    private DistExecutor() {
    }

    /** Runs the supplied code only on that side; the supplier itself is never evaluated elsewhere. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) toRun.get().run();
    }
}
