// Stand-in for Minecraft 1.18.2's RenderBuffers.
package net.minecraft.client.renderer;

/**
 * Holds only the main buffer source, unlike Minecraft's RenderBuffers, which also keeps outline
 * and crumbling buffers.
 */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
