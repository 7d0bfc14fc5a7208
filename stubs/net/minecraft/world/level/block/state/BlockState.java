// Stand-in for Minecraft 1.18.2's BlockState: one state of a block, with the shapes and fluid of that state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final VoxelShape shape;
    private final VoxelShape collisionShape;
    private final FluidState fluidState;
    private final boolean blockEntity;

    public BlockState(Block block, VoxelShape shape, VoxelShape collisionShape, FluidState fluidState, boolean blockEntity) {
        this.block = block;
        this.shape = shape;
        this.collisionShape = collisionShape;
        this.fluidState = fluidState;
        this.blockEntity = blockEntity;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** isAir */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    /** hasBlockEntity */
    public boolean m_155947_() {
        return blockEntity;
    }

    /** getShape: the outline shape. */
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
        // The level and position are ignored, so this stub never applies the position-based random
        // offset that vanilla gives plant shapes.
        return shape;
    }

    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return collisionShape;
    }

    /** getFluidState */
    public FluidState m_60819_() {
        return fluidState;
    }
}
