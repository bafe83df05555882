package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class CuriosApi {
    private CuriosApi() {}

    /** Players carry curio slots; other entities have none. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player player)) return LazyOptional.empty();
        CuriosInventory inventory = CuriosInventory.of(player);
        return LazyOptional.of(() -> inventory);
    }
}
