// Stand-in for Minecraft 1.18.2's FluidState: the fluid in a block, if any; a fluid fills its whole block.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FluidState {
    private final boolean empty;

    public FluidState(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return empty;
    }

    /** getShape */
    public VoxelShape m_76183_(BlockGetter level, BlockPos pos) {
        return empty ? Shapes.m_83040_() : Shapes.m_83144_();
    }
}
