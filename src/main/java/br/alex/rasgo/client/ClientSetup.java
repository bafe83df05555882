/*
 * Wires up the client only. init registers the client config and adds listeners to two buses:
 * screen factories and the key mapping on the mod bus, and key polling, pick-block and toast
 * rendering on the Forge bus. Each press of the terminal key sends an OpenWireless packet. A
 * pick-block on a block whose item the inventory lacks is cancelled and sent to the server as a
 * PickBlock, but only while an active wireless terminal allows it.
 */
package br.alex.rasgo.client;

import br.alex.rasgo.client.screen.DeviceScreen;
import br.alex.rasgo.client.screen.ManagementScreen;
import br.alex.rasgo.client.screen.TerminalScreen;
import br.alex.rasgo.item.WirelessTerminalItem;
import br.alex.rasgo.net.Messages;
import br.alex.rasgo.net.Packets;
import br.alex.rasgo.registry.RasgoMenus;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.lwjgl.glfw.GLFW;

/** Client-only registrations: screens, keybindings, pick support. */
public final class ClientSetup {

    /**
     * Bound by default to the right arrow key and active only in game, so typing in a screen does
     * not trigger it.
     */
    public static final KeyMapping OPEN_TERMINAL = new KeyMapping(
            "key.rasgo.open_terminal",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_RIGHT,
            "key.categories.rasgo");

    private ClientSetup() {
    }

    /** Only ever reached through {@code unsafeRunWhenOn(Dist.CLIENT, ...)}. */
    public static void init(FMLJavaModLoadingContext context) {
        IEventBus bus = context.getModEventBus();

        // Client config: terminal view settings, window size and place, notices.
        context.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);

        // Mod-bus listeners: client setup and key registration happen once during loading.
        bus.addListener(ClientSetup::setup);
        bus.addListener(ClientSetup::keys);

        // Forge-bus listeners run for the whole session: every client tick, each pick interaction,
        // and screen and HUD drawing for toasts.
        MinecraftForge.EVENT_BUS.addListener(ClientSetup::tick);
        MinecraftForge.EVENT_BUS.addListener(ClientSetup::pick);
        MinecraftForge.EVENT_BUS.addListener(RasgoToast::onScreen);
        MinecraftForge.EVENT_BUS.addListener(RasgoToast::onHud);
    }

    private static void setup(FMLClientSetupEvent e) {
        // Screen factories are registered inside enqueueWork so they run on the main thread rather
        // than during parallel setup.
        e.enqueueWork(() -> {
            MenuScreens.m_96206_(RasgoMenus.TERMINAL.get(),
                    (m, inv, t) -> new TerminalScreen(m, inv, t));
            MenuScreens.m_96206_(RasgoMenus.MANAGEMENT.get(),
                    (m, inv, t) -> new ManagementScreen(m, inv, t));
            MenuScreens.m_96206_(RasgoMenus.DEVICE.get(),
                    (m, inv, t) -> new DeviceScreen(m, inv, t));
        });
    }

    private static void keys(RegisterKeyMappingsEvent e) {
        e.register(OPEN_TERMINAL);
    }

    /** Each press of the terminal key asks the server to open a wireless terminal. */
    private static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // The loop sends one OpenWireless for each time m_90859_ returns true, so presses that
        // pile up between ticks are not lost.
        while (OPEN_TERMINAL.m_90859_()) {
            Packets.toServer(new Messages.OpenWireless());
        }
    }

    /** Block pick with an active wireless terminal: ask the server for an item the inventory lacks. */
    private static void pick(InputEvent.InteractionKeyMappingTriggered e) {
        if (!e.isPickBlock()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Returns early with no player or level, or when m_7500_ is true, leaving pick untouched.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91074_.m_7500_()) return;
        HitResult hit = mc.f_91077_;
        // The hit must be both a BlockHitResult and of type BLOCK before its position is used.
        if (!(hit instanceof BlockHitResult bhr)
                || hit.m_6662_() != HitResult.Type.BLOCK) return;
        // Only with an active terminal that has block picking on; otherwise pick stays vanilla.
        ItemStack term = WirelessTerminalItem.findActive(mc.f_91074_);
        if (term == null || !WirelessTerminalItem.pickBlock(term)) return;
        BlockState st = mc.f_91073_.m_8055_(bhr.m_82425_());
        ItemStack clone = st.getCloneItemStack(
                hit, mc.f_91073_, bhr.m_82425_(), mc.f_91074_);
        // Blocks with no clone item fall through to vanilla handling.
        if (clone.m_41619_()) return;
        // An item already in the inventory is picked the vanilla way.
        if (mc.f_91074_.m_150109_().m_36030_(clone) >= 0) return;
        // Cancelling before sending stops vanilla pick from running as well; only the block
        // position goes to the server, which resolves the item itself.
        e.setCanceled(true);
        Packets.toServer(new Messages.PickBlock(bhr.m_82425_()));
    }
}
