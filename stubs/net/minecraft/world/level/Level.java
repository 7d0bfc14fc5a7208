// Stand-in for Minecraft 1.18.2's Level: a map of block states (air where none is set), a list of entities and a game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    /** isClientSide */
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> blocks;
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(boolean clientSide) {
        this(clientSide, new HashMap<>());
    }

    /** A level that shows the blocks of another, as a client shows the server's world. */
    protected Level(boolean clientSide, Level shown) {
        this(clientSide, shown.blocks);
    }

    private Level(boolean clientSide, Map<BlockPos, BlockState> blocks) {
        this.f_46443_ = clientSide;
        this.blocks = blocks;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** isLoaded: the whole of this stand-in's world is loaded. */
    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    /** getEntity(id) */
    public Entity m_6815_(int id) {
        return entities.stream().filter(entity -> entity.m_142049_() == id).findFirst().orElse(null);
    }

    public List<Entity> entities() {
        return entities;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }
}
