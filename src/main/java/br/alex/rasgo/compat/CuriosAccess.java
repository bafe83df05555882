package br.alex.rasgo.compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/** Direct Curios API use, isolated so it only loads once Curios is known present. */
final class CuriosAccess {
    private CuriosAccess() {}

    /**
     * Collects every non-empty equipped Curios stack; the list is empty when the player has no
     * Curios inventory.
     */
    static List<ItemStack> stacks(Player player) {
        List<ItemStack> out = new ArrayList<>();
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            for (SlotResult result : inv.findCurios(s -> !s.m_41619_())) {
                out.add(result.stack());
            }
        });
        return out;
    }
}
