package top.theillusivec4.curios.api;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public record SlotResult(net.minecraft.world.item.ItemStack stack) {
}
