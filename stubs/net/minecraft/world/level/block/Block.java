// Stand-in for Minecraft 1.18.2's Block: a kind of block with its outline and collision shapes, its fluid and whether it holds a block entity.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final BlockState defaultState;

    public Block(VoxelShape shape, VoxelShape collisionShape, boolean fluid, boolean blockEntity) {
        this.defaultState = new BlockState(this, shape, collisionShape, new FluidState(!fluid), blockEntity);
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }
}
