/*
 * Mod entry point. The constructor ties the deferred registers, the common config and the
 * common-setup listener to the mod event bus, puts the game-event handlers on the Forge bus, and
 * runs client setup only on the physical client. Packets and chunk loading are registered later,
 * when common setup fires.
 */
package br.alex.rasgo;

import br.alex.rasgo.client.ClientSetup;
import br.alex.rasgo.config.RasgoConfig;
import br.alex.rasgo.core.ChunkLoading;
import br.alex.rasgo.net.Packets;
import br.alex.rasgo.registry.RasgoBlockEntities;
import br.alex.rasgo.registry.RasgoBlocks;
import br.alex.rasgo.registry.RasgoItems;
import br.alex.rasgo.registry.RasgoMenus;
import br.alex.rasgo.registry.RasgoTabs;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point: registers content, the common config and the event listeners,
 * and hands the client side to {@link ClientSetup}.
 */
@Mod(Rasgo.ID)
public final class Rasgo {

    public static final String ID = "rasgo";
    public static final Logger LOG = LoggerFactory.getLogger(ID);

    public Rasgo(FMLJavaModLoadingContext context) {
        IEventBus bus = context.getModEventBus();

        RasgoBlocks.REGISTER.register(bus);
        RasgoItems.REGISTER.register(bus);
        RasgoBlockEntities.REGISTER.register(bus);
        RasgoMenus.REGISTER.register(bus);
        RasgoTabs.REGISTER.register(bus);
        context.registerConfig(ModConfig.Type.COMMON, RasgoConfig.SPEC);

        // setup only runs when the mod bus fires common setup, after this constructor has
        // returned.
        bus.addListener(this::setup);

        // RasgoEvents' handlers are instance methods, so an instance is registered rather than the
        // class.
        MinecraftForge.EVENT_BUS.register(new RasgoEvents());

        // The supplier of a supplier keeps ClientSetup from being loaded unless this runs on the
        // client, so a dedicated server never touches client classes.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientSetup.init(context));
    }

    private void setup(FMLCommonSetupEvent e) {
        // Networking and chunk loading are set up on the main thread.
        e.enqueueWork(() -> {
            Packets.register();
            ChunkLoading.register();
        });
    }
}
