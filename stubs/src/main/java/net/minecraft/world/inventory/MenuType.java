package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class MenuType<T extends AbstractContainerMenu> implements IForgeMenuType<T> {
    /** GENERIC_9x3: a 27-slot container (the chest) over the player's inventory */
    public static final MenuType<ChestMenu> f_39959_ =
            register("generic_9x3", new MenuType<>((id, inv, data) -> new ChestMenu(MenuType.f_39959_, id, inv, new SimpleContainer(27), 3)));

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuType<T> type) {
        ForgeRegistries.MENU_TYPES.register(ResourceLocation.m_214293_("minecraft", name), type);
        return type;
    }

    /** The client-side menu, built from the bytes the server wrote when it opened the screen. */
    @Override
    public T create(int containerId, Inventory inventory, FriendlyByteBuf data) {
        return factory.create(containerId, inventory, data);
    }
}
