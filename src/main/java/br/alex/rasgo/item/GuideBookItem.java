/*
 * Opens the guide book BOOK when used, only on the server player's side. It first checks that
 * Patchouli is loaded, then reaches its API purely by reflection, so this class needs no
 * compile-time link to Patchouli. Any failure along that path becomes an error notice instead of a
 * crash.
 */
package br.alex.rasgo.item;

import br.alex.rasgo.Ids;
import br.alex.rasgo.text.Notice;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

/**
 * Abre o guia in-game (Patchouli) ao clicar. Com Patchouli ausente, avisa em vez de abrir o nada.
 */
public final class GuideBookItem extends Item {

    public static final ResourceLocation BOOK = Ids.rasgo("guide");

    public GuideBookItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The client side skips all of this and gets the other result holder at the end.
        ItemStack s = player.m_21120_(hand);
        if (player instanceof ServerPlayer p) {
            if (!ModList.get().isLoaded("patchouli")) {
                Notice.info(p, "message.rasgo.need_patchouli");
                return InteractionResultHolder.m_19096_(s);
            }
            try {
                // The API class is looked up by name at call time. get is static, hence the null
                // receiver. openBookGUI is then found on the returned instance's class by its
                // exact parameter types.
                Class<?> api = Class.forName("vazkii.patchouli.api.PatchouliAPI");
                Object instance = api.getMethod("get").invoke(null);
                instance.getClass().getMethod("openBookGUI", ServerPlayer.class, ResourceLocation.class)
                        .invoke(instance, p, BOOK);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Notice.error(p, "message.rasgo.book_failed");
            }
            // Same result as the missing-Patchouli case, whether or not the book opened.
            return InteractionResultHolder.m_19096_(s);
        }
        return InteractionResultHolder.m_19090_(s);
    }
}
