package br.alex.rasgo.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draw many items with few buffer flushes.
 *
 * <p>The items are drawn in two passes (3D models, then flat sprites), each
 * finished with a single buffer flush.</p>
 */
public final class ItemBatch {

    private static final Logger LOG = LoggerFactory.getLogger("rasgo");
    /** Items that failed to render on this client. Warned once. */
    private static final Set<String> FAILED = new HashSet<>();

    private ItemBatch() {
    }

    /**
     * xs and ys give each stack's top-left corner and must be at least as long as stacks. Empty
     * stacks get no model and are skipped.
     */
    public static void render(GuiGraphics graphics, List<ItemStack> stacks, int[] xs, int[] ys) {
        if (stacks.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer renderer = mc.m_91291_();
        MultiBufferSource.BufferSource buffers = graphics.m_280091_();
        PoseStack pose = graphics.m_280168_();

        // Flush whatever the screen has queued so far.
        graphics.m_280262_();

        // Look up each model once.
        BakedModel[] models = new BakedModel[stacks.size()];
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack s = stacks.get(i);
            if (!s.m_41619_()) {
                models[i] = renderer.m_174264_(s, mc.f_91073_, mc.f_91074_, 0);
            }
        }

        // Pass 1: 3D models. Pass 2: flat sprites, flushed with flat item lighting.
        for (boolean flat : new boolean[] {false, true}) {
            boolean any = false;
            for (int i = 0; i < stacks.size(); i++) {
                BakedModel model = models[i];
                if (model == null || model.m_7547_() == flat) continue;
                ItemStack s = stacks.get(i);

                pose.m_85836_();
                try {
                    // The item is centred in its 16-pixel slot, at depth 150 so it draws above the
                    // slot background.
                    pose.m_252880_(xs[i] + 8, ys[i] + 8, 150);
                    // The Y axis is flipped because GUI Y runs downward while item models are
                    // built with Y upward.
                    pose.m_252931_(new Matrix4f().scaling(1.0F, -1.0F, 1.0F));
                    pose.m_85841_(16.0F, 16.0F, 16.0F);

                    // 15728880: full brightness
                    renderer.m_115143_(s, ItemDisplayContext.GUI, false, pose, buffers,
                            15728880, OverlayTexture.f_118083_, model);
                    any = true;
                } catch (RuntimeException e) {
                    String id = String.valueOf(ForgeRegistries.ITEMS.getKey(s.m_41720_()));
                    if (FAILED.add(id)) {
                        LOG.warn("Could not draw {} in the terminal", id, e);
                    }
                } finally {
                    pose.m_85849_();
                }
            }
            // Each pass is flushed only if it drew something. Flat sprites need flat item lighting
            // during their flush, and 3D lighting is restored afterwards.
            if (any) {
                if (flat) Lighting.m_84930_();
                buffers.m_109911_();
                if (flat) Lighting.m_84931_();
            }
        }
    }
}
