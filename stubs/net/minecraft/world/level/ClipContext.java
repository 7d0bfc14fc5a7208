// Stand-in for Minecraft 1.18.2's ClipContext: the segment of a ray trace and the shapes it is traced against.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    /** getFrom */
    public Vec3 m_45702_() {
        return from;
    }

    /** getTo */
    public Vec3 m_45693_() {
        return to;
    }

    /** getBlockShape: the outline shape, the one block mode of this stand-in. */
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60808_(level, pos);
    }

    /** getFluidShape: every fluid takes part, the one fluid mode of this stand-in. */
    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos) {
        return state.m_76183_(level, pos);
    }

    public enum Block {
        OUTLINE
    }

    public enum Fluid {
        ANY
    }
}
