// Stand-in for Minecraft 1.18.2's GuiComponent: filling a rectangle records it in the PoseStack for a test to read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

public abstract class GuiComponent {
    /** fill */
    public static void m_93172_(PoseStack poseStack, int x1, int y1, int x2, int y2, int colour) {
        poseStack.fills.add(new PoseStack.Fill(x1, y1, x2, y2, colour));
    }
}
