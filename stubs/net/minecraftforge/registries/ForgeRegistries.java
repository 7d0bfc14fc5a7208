// Stand-in for Forge 1.18.2's ForgeRegistries: the block registry.
package net.minecraftforge.registries;

import java.lang.invoke.MethodHandles;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class ForgeRegistries {
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>();

    static {
        // As the game's bootstrap does, the vanilla blocks are registered before the registry is read.
        try {
            MethodHandles.lookup().ensureInitialized(Blocks.class);
        } catch (IllegalAccessException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    private ForgeRegistries() {
    }
}
