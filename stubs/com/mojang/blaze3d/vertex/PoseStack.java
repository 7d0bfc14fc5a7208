// Stand-in for Blaze3D's PoseStack: this plain renderer has no transforms; it keeps the rectangles filled on the GUI so
// that a test can read them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class PoseStack {
    public final List<Fill> fills = new ArrayList<>();

    public record Fill(int x1, int y1, int x2, int y2, int colour) {
    }
}
