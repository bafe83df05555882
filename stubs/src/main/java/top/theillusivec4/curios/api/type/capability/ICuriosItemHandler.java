package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface ICuriosItemHandler {
    /** The equipped stacks (live, not copies) that match, in slot order. */
    List<SlotResult> findCurios(Predicate<ItemStack> filter);
}
