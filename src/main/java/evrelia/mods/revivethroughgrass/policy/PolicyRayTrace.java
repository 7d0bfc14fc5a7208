/*
 * Traces a line through blocks, treating blocks allowed by a PassThroughPolicy as empty and
 * unloaded positions as solid. A custom clip context swaps each queried block's shape and notes
 * the first allowed block the line would otherwise have hit. trace turns the hit type and that
 * note into a Result. The Level overload supplies the world's loaded check, while the other
 * overload accepts any block reader and loaded predicate.
 */
package evrelia.mods.revivethroughgrass.policy;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class PolicyRayTrace {
    /**
     * Compared against the squared distance between start and end. Traces this short or shorter
     * return clear without querying any block.
     */
    private static final double MIN_TRACE_LENGTH_SQUARED = 1.0E-8;

    private PolicyRayTrace() {
    }

    // Unloaded positions block the trace as a full cube; allowed blocks become transparent.
    static VoxelShape traceShape(boolean loaded, boolean allowed, VoxelShape originalShape) {
        if (!loaded) {
            return Shapes.m_83144_();
        }
        return allowed ? Shapes.m_83040_() : originalShape;
    }

    public static Result trace(Level world, Entity viewer, Vec3 start, Vec3 end, PassThroughPolicy policy) {
        Objects.requireNonNull(world, "world");
        return trace(world, world::m_46749_, viewer, start, end, policy);
    }

    static Result trace(
        BlockGetter blockReader,
        Predicate<BlockPos> isLoaded,
        Entity viewer,
        Vec3 start,
        Vec3 end,
        PassThroughPolicy policy
    ) {
        Objects.requireNonNull(blockReader, "blockReader");
        Objects.requireNonNull(isLoaded, "isLoaded");
        Objects.requireNonNull(start, "start");
        Objects.requireNonNull(end, "end");
        Objects.requireNonNull(policy, "policy");

        if (start.m_82557_(end) <= MIN_TRACE_LENGTH_SQUARED) {
            return Result.clear();
        }

        // A fresh context is made per call, because it records the first pass-through block and
        // must start with none.
        PassThroughClipContext context = new PassThroughClipContext(isLoaded, viewer, start, end, policy);
        BlockHitResult hit = blockReader.m_45547_(context);

        // A miss means the line got through. A blocked result still carries any pass-through block
        // recorded during the trace.
        return hit.m_6662_() == HitResult.Type.MISS
            ? Result.clear(context.firstPassThroughBlock())
            : Result.blocked(context.firstPassThroughBlock());
    }

    private static final class PassThroughClipContext extends ClipContext {
        private final Predicate<BlockPos> isLoaded;
        private final PassThroughPolicy policy;
        private BlockPos firstPassThrough;

        private PassThroughClipContext(
            Predicate<BlockPos> isLoaded,
            Entity viewer,
            Vec3 start,
            Vec3 end,
            PassThroughPolicy policy
        ) {
            // Uses outline shapes and passes Fluid.ANY. Only the block shape is overridden below,
            // so fluid handling stays as the base context does it.
            super(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, viewer);
            this.isLoaded = isLoaded;
            this.policy = policy;
        }

        @Override
        public VoxelShape m_45694_(BlockState state, BlockGetter blockReader, BlockPos pos) {
            VoxelShape originalShape = super.m_45694_(state, blockReader, pos);
            boolean loaded = isLoaded.test(pos);
            // allowed is false whenever the position is unloaded, so this context never asks the
            // policy about unloaded positions.
            boolean allowed = loaded && policy.allows(state, blockReader, pos);

            // Records only the first allowed block whose original, non-empty shape returns a hit
            // for the context's line. Later allowed blocks leave the field unchanged.
            if (allowed && firstPassThrough == null && !originalShape.m_83281_()) {
                BlockHitResult originalHit = originalShape.m_83220_(m_45702_(), m_45693_(), pos);
                if (originalHit != null) {
                    firstPassThrough = pos.m_7949_();
                }
            }

            return PolicyRayTrace.traceShape(loaded, allowed, originalShape);
        }

        private BlockPos firstPassThroughBlock() {
            return firstPassThrough;
        }
    }

    /**
     * isClear and firstPassThroughBlock vary independently: clear with null, clear with a
     * position, or blocked with or without one.
     */
    public static final class Result {
        private final boolean clear;
        private final BlockPos firstPassThrough;

        private Result(boolean clear, BlockPos firstPassThrough) {
            this.clear = clear;
            this.firstPassThrough = firstPassThrough;
        }

        private static Result clear() {
            return new Result(true, null);
        }

        private static Result clear(BlockPos firstPassThrough) {
            return new Result(true, firstPassThrough);
        }

        private static Result blocked(BlockPos firstPassThrough) {
            return new Result(false, firstPassThrough);
        }

        public boolean isClear() {
            return clear;
        }

        public boolean usedPassThroughBlock() {
            return firstPassThrough != null;
        }

        public BlockPos firstPassThroughBlock() {
            return firstPassThrough;
        }
    }
}
