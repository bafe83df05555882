package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ItemRenderer {
    /** getModel: block items have a 3D model, other items a flat sprite. */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // Level, entity and seed are ignored here, while the game passes them to the model's item
        // overrides.
        boolean block = stack.m_41720_() instanceof BlockItem;
        return () -> block;
    }

    /**
     * render: the model spans -0.5..0.5 around the pose origin, so its top-left corner in the GUI
     * (y flipped by the pose) is where the pose puts (-0.5, 0.5). Queued in the buffers until flushed.
     */
    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (stack.m_41619_() || !(buffers instanceof MultiBufferSource.BufferSource source)) return;
        Vector3f corner = pose.apply(-0.5F, 0.5F);
        source.queue(new GuiGraphics.Draw("item", corner.x, corner.y, GuiGraphics.describe(stack)));
    }
}
