/*
 * Registers the terminal, management and device menu types under the "rasgo" namespace. Each uses
 * IForgeMenuType.create, whose factory also receives the extra buffer written when the server
 * opens the menu. Every constructor used here must therefore accept that buffer and read back
 * exactly what the opening code wrote.
 */
package br.alex.rasgo.registry;

import br.alex.rasgo.menu.DeviceMenu;
import br.alex.rasgo.menu.ManagementMenu;
import br.alex.rasgo.menu.TerminalMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class RasgoMenus {

    public static final DeferredRegister<MenuType<?>> REGISTER =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "rasgo");

    public static final RegistryObject<MenuType<TerminalMenu>> TERMINAL =
            REGISTER.register("terminal", () -> IForgeMenuType.create(TerminalMenu::new));

    public static final RegistryObject<MenuType<ManagementMenu>> MANAGEMENT =
            REGISTER.register("management", () -> IForgeMenuType.create(ManagementMenu::new));

    public static final RegistryObject<MenuType<DeviceMenu>> DEVICE =
            REGISTER.register("device", () -> IForgeMenuType.create(DeviceMenu::new));

    private RasgoMenus() {}
}
