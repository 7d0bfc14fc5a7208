// Stand-in for Minecraft 1.18.2's LevelRenderer: drawing a line box puts the box and its colour into the buffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public final class LevelRenderer {
    private LevelRenderer() {
    }

    /** renderLineBox */
    public static void m_109646_(PoseStack poseStack, VertexConsumer buffer, AABB box, float red, float green, float blue, float alpha) {
        buffer.boxes.add(new VertexConsumer.LineBox(box, red, green, blue, alpha));
    }
}
