/*
 * Checks how PolicyManager rebuilds the pass-through policy from ServerConfig and how
 * PolicyRayTrace uses it. Each test starts with every category on and both lists empty. It then
 * sets ServerConfig values and posts a ModConfigEvent.Reloading for the COMMON config, as the
 * loader does when the file changes. The policy is rebuilt from that event, while a CLIENT reload
 * leaves it alone. The counts follow from the categories: 21 in all, with flowers giving 17, ferns
 * 2 and grass 1, which leaves 1 for tall grass.
 */
package evrelia.mods.revivethroughgrass.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import evrelia.mods.revivethroughgrass.TestHost;
import evrelia.mods.revivethroughgrass.config.ServerConfig;

class ServerPolicyTest {
    private static final ResourceLocation GRASS = ResourceLocation.m_135820_("minecraft:grass");
    private static final ResourceLocation POPPY = ResourceLocation.m_135820_("minecraft:poppy");
    private static final ResourceLocation SMALL_PLANT = ResourceLocation.m_135820_("examplemod:small_plant");

    @BeforeEach
    void defaults() {
        // Runs before every test, since each one changes config values that the next would
        // otherwise see.
        TestHost.start();
        ServerConfig.VALUES.suppressHandSwingAnimation.set(true);
        ServerConfig.VALUES.grass.set(true);
        ServerConfig.VALUES.tallGrass.set(true);
        ServerConfig.VALUES.ferns.set(true);
        ServerConfig.VALUES.flowers.set(true);
        ServerConfig.VALUES.additionalBlocks.set(List.of());
        ServerConfig.VALUES.blockedBlocks.set(List.of());
        reload(ModConfig.Type.COMMON);
    }

    @Test
    void reloadingTheServerConfigRebuildsThePolicy() {
        assertEquals(21, PolicyManager.current().sortedBlockIds().size());
        assertTrue(PolicyManager.current().sortedBlockIds().containsAll(List.of(GRASS, POPPY,
                ResourceLocation.m_135820_("minecraft:tall_grass"), ResourceLocation.m_135820_("minecraft:fern"),
                ResourceLocation.m_135820_("minecraft:large_fern"), ResourceLocation.m_135820_("minecraft:wither_rose"))));

        ServerConfig.VALUES.grass.set(false);
        ServerConfig.VALUES.suppressHandSwingAnimation.set(false);
        // Setting values alone changes nothing; only the reload event carries them into the
        // policy.
        reload(ModConfig.Type.COMMON);

        assertFalse(PolicyManager.current().sortedBlockIds().contains(GRASS));
        assertEquals(20, PolicyManager.current().sortedBlockIds().size());
        // The swing flag travels in the snapshot alongside the block list.
        assertFalse(PolicyManager.currentSnapshot().suppressHandSwingAnimation());
    }

    @Test
    void theClientConfigNeverTouchesThePolicy() {
        ServerConfig.VALUES.grass.set(false);
        reload(ModConfig.Type.CLIENT);
        assertTrue(PolicyManager.current().sortedBlockIds().contains(GRASS));
    }

    @Test
    void eachCategoryAddsItsBlocks() {
        ServerConfig.VALUES.grass.set(false);
        ServerConfig.VALUES.tallGrass.set(false);
        ServerConfig.VALUES.ferns.set(false);
        ServerConfig.VALUES.flowers.set(false);
        reload(ModConfig.Type.COMMON);
        // With every category off and both lists empty the policy is empty.
        assertTrue(PolicyManager.current().isEmpty());

        ServerConfig.VALUES.ferns.set(true);
        reload(ModConfig.Type.COMMON);
        // Ferns alone give exactly two ids, in sorted order.
        assertEquals(List.of("minecraft:fern", "minecraft:large_fern"), ids());

        ServerConfig.VALUES.ferns.set(false);
        ServerConfig.VALUES.flowers.set(true);
        reload(ModConfig.Type.COMMON);
        // Flowers alone give 17 ids, none of them grass.
        assertEquals(17, ids().size());
        assertFalse(ids().contains("minecraft:grass"));
    }

    @Test
    void additionalBlocksAddKnownIdsAndBlockedBlocksOverrideEverything() {
        // Surrounding spaces are trimmed and the id kept; the invalid id and the id with no
        // registered block are skipped, so the 21 defaults become 22.
        ServerConfig.VALUES.additionalBlocks.set(List.of(" examplemod:small_plant ", "Not An Id!", "examplemod:unknown"));
        reload(ModConfig.Type.COMMON);
        assertEquals(22, ids().size());
        assertTrue(PolicyManager.current().sortedBlockIds().contains(SMALL_PLANT));

        // Blocked entries win over both added and category blocks, and "poppy" with no namespace
        // still matches minecraft:poppy: 22 less small_plant and poppy is 20, while the invalid
        // entry is ignored.
        ServerConfig.VALUES.blockedBlocks.set(List.of("examplemod:small_plant", "poppy", "Not An Id!"));
        reload(ModConfig.Type.COMMON);
        assertEquals(20, ids().size());
        assertFalse(PolicyManager.current().sortedBlockIds().contains(SMALL_PLANT));
        assertFalse(PolicyManager.current().sortedBlockIds().contains(POPPY));
    }

    @Test
    void theTraceSeesThroughAllowedBlocksWhereTheWorldIsLoaded() {
        // The line from eyes to legs crosses this block and the one above it.
        BlockPos grass = new BlockPos(0, 0, 1);
        TestHost.LEVEL.setBlock(grass, Blocks.f_50034_.m_49966_());
        Vec3 eyes = new Vec3(0.5, 1.62, 0.5);
        Vec3 legs = new Vec3(0.5, 0.3, 2.2);

        // The second argument decides which positions count as loaded; here all of them do.
        PolicyRayTrace.Result loaded = PolicyRayTrace.trace(TestHost.LEVEL, pos -> true, null, eyes, legs, PolicyManager.current());
        assertTrue(loaded.isClear());
        assertEquals(grass, loaded.firstPassThroughBlock());
        // If the pass-through block is not loaded the trace is blocked and reports that no
        // pass-through block was used.
        PolicyRayTrace.Result unloaded = PolicyRayTrace.trace(TestHost.LEVEL, pos -> !pos.equals(grass), null, eyes, legs, PolicyManager.current());
        assertFalse(unloaded.isClear());
        assertFalse(unloaded.usedPassThroughBlock());
        BlockPos airAboveGrass = new BlockPos(0, 1, 1);
        // An unloaded position elsewhere on the line blocks it too, so every position crossed must
        // be loaded, not only the allowed ones.
        assertFalse(PolicyRayTrace.trace(TestHost.LEVEL, pos -> !pos.equals(airAboveGrass), null, eyes, legs, PolicyManager.current()).isClear());
        // With an empty policy the block at (0,0,1) stops the line.
        assertFalse(PolicyRayTrace.trace(TestHost.LEVEL, pos -> true, null, eyes, legs, PassThroughPolicy.empty()).isClear());
    }

    private static List<String> ids() {
        return PolicyManager.current().sortedBlockIds().stream().map(ResourceLocation::toString).toList();
    }

    /** As the loader does when a config file changes on disk. */
    private static void reload(ModConfig.Type type) {
        // Takes the first config of that type, which assumes one config is registered per type.
        ModConfig config = ConfigTracker.INSTANCE.configSets().get(type).iterator().next();
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(config));
    }
}
