// Stand-in for Minecraft 1.18.2's MultiBufferSource: hands out a buffer per render type; ending a batch keeps what was
// drawn in it as drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> pending = new HashMap<>();
        public final List<VertexConsumer.LineBox> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return pending.computeIfAbsent(type, ignored -> new VertexConsumer());
        }

        /** endBatch */
        public void m_109912_(RenderType type) {
            VertexConsumer buffer = pending.remove(type);
            if (buffer != null) {
                drawn.addAll(buffer.boxes);
            }
        }
    }
}
