// Stand-in for Blaze3D's VertexConsumer: a buffer that keeps the line boxes drawn into it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public class VertexConsumer {
    public final List<LineBox> boxes = new ArrayList<>();

    public record LineBox(AABB box, float red, float green, float blue, float alpha) {
    }
}
