// Stand-in for Minecraft 1.18.2's RenderType: the kinds of buffers; this stand-in has the lines one.
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType LINES = new RenderType();

    private RenderType() {
    }

    /** lines */
    public static RenderType m_110504_() {
        return LINES;
    }
}
