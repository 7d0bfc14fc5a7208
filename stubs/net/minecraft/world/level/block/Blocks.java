// Stand-in for Minecraft 1.18.2's Blocks: air and the vanilla plants the mod names, registered under their vanilla ids.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    private static final VoxelShape SHORT_PLANT = Shapes.m_83048_(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0);
    /**
     * Vanilla flowers move this box by a random offset that depends on the block's position; this
     * stub uses the same box at every position.
     */
    private static final VoxelShape FLOWER = Shapes.m_83048_(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0);
    private static final VoxelShape TALL_PLANT = Shapes.m_83048_(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 1, 14 / 16.0);

    public static final Block f_50016_ = register("air", new Block(Shapes.m_83040_(), Shapes.m_83040_(), false, false));
    public static final Block f_50034_ = register("grass", SHORT_PLANT);
    public static final Block f_50035_ = register("fern", SHORT_PLANT);
    public static final Block f_50111_ = register("dandelion", FLOWER);
    public static final Block f_50112_ = register("poppy", FLOWER);
    public static final Block f_50113_ = register("blue_orchid", FLOWER);
    public static final Block f_50114_ = register("allium", FLOWER);
    public static final Block f_50115_ = register("azure_bluet", FLOWER);
    public static final Block f_50116_ = register("red_tulip", FLOWER);
    public static final Block f_50117_ = register("orange_tulip", FLOWER);
    public static final Block f_50118_ = register("white_tulip", FLOWER);
    public static final Block f_50119_ = register("pink_tulip", FLOWER);
    public static final Block f_50120_ = register("oxeye_daisy", FLOWER);
    public static final Block f_50121_ = register("cornflower", FLOWER);
    public static final Block f_50070_ = register("wither_rose", FLOWER);
    public static final Block f_50071_ = register("lily_of_the_valley", FLOWER);
    public static final Block f_50355_ = register("sunflower", TALL_PLANT);
    public static final Block f_50356_ = register("lilac", TALL_PLANT);
    public static final Block f_50357_ = register("rose_bush", TALL_PLANT);
    public static final Block f_50358_ = register("peony", TALL_PLANT);
    public static final Block f_50359_ = register("tall_grass", TALL_PLANT);
    public static final Block f_50360_ = register("large_fern", TALL_PLANT);

    private Blocks() {
    }

    /** A plant: an outline, no collision, no fluid, no block entity. */
    private static Block register(String id, VoxelShape shape) {
        return register(id, new Block(shape, Shapes.m_83040_(), false, false));
    }

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }
}
