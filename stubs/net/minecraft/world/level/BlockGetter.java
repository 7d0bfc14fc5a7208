// Stand-in for Minecraft 1.18.2's BlockGetter: reads block states and traces rays through them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /**
     * clip: walks the blocks along the segment in order and returns the first hit on a block's
     * shape (as the context gives it) or its fluid, else a MISS at the segment's end.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] nextBoundary = new double[3];
        double[] boundaryGap = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            cell[axis] = (int) Math.floor(start[axis]);
            step[axis] = (int) Math.signum(delta[axis]);
            boundaryGap[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(delta[axis]);
            double toBoundary = step[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis];
            nextBoundary[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : toBoundary * boundaryGap[axis];
        }
        // The block at the start is tested even when both ends of the segment are equal;
        // Minecraft's clip returns a miss at once in that case.
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockState state = m_8055_(pos);
            BlockHitResult hit = context.m_45694_(state, this, pos).m_83220_(from, to, pos);
            FluidState fluid = state.m_60819_();
            BlockHitResult fluidHit = fluid.m_76178_() ? null : context.m_45698_(fluid, this, pos).m_83220_(from, to, pos);
            if (fluidHit != null && (hit == null || from.m_82557_(fluidHit.m_82450_()) < from.m_82557_(hit.m_82450_()))) {
                hit = fluidHit;
            }
            if (hit != null) {
                return hit;
            }
            int axis = nextBoundary[0] <= nextBoundary[1] && nextBoundary[0] <= nextBoundary[2] ? 0 : nextBoundary[1] <= nextBoundary[2] ? 1 : 2;
            if (nextBoundary[axis] > 1) {
                return new BlockHitResult(to, true);
            }
            cell[axis] += step[axis];
            nextBoundary[axis] += boundaryGap[axis];
        }
    }
}
