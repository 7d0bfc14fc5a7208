// Stand-in for Minecraft 1.18.2's VoxelShape: a block's shape, here one box in block-local coordinates (0 to 1) or none.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

    /** isEmpty */
    public boolean m_83281_() {
        return box == null;
    }

    /** bounds */
    public AABB m_83215_() {
        if (box == null) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        return box;
    }

    /**
     * clip: where the segment meets this shape placed at {@code pos}, or null. A segment that
     * starts inside the shape hits it right at its start.
     */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (box == null || from.m_82557_(to) < 1.0E-7) {
            return null;
        }
        AABB placed = box.m_82338_(pos);
        Vec3 justInside = from.m_82549_(new Vec3(to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_).m_82490_(0.001));
        if (placed.m_82390_(justInside)) {
            return new BlockHitResult(justInside, false);
        }
        return placed.m_82371_(from, to).map(hit -> new BlockHitResult(hit, false)).orElse(null);
    }
}
