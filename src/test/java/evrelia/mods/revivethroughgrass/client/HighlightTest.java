/*
 * Tests how the mod's handlers treat the block outline and draw their own highlight while the
 * local player aims at a bleeding player past the block at (0, 0, 1). Before each test a fresh
 * local helper joins at (0.5, 0, 0.5), aiming at (0.5, 0.3, 2.2), and a knocked-out target joins
 * at (0.5, 0, 2.5). The client config is then set to coloured, default colour and pulsating, and
 * the shared list of drawn line boxes is cleared; both players leave afterwards. Outline hiding is
 * read from the canceled flag that posting DrawSelectionEvent.HighlightBlock returns, and the
 * highlight from the boxes a RenderLevelStageEvent draws.
 */
package evrelia.mods.revivethroughgrass.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.DrawSelectionEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import evrelia.mods.revivethroughgrass.TestHost;
import evrelia.mods.revivethroughgrass.TestHost.Twin;
import evrelia.mods.revivethroughgrass.config.ClientConfig;
import evrelia.mods.revivethroughgrass.config.ConfigReloader;
import evrelia.mods.revivethroughgrass.config.HighlightAnimation;
import evrelia.mods.revivethroughgrass.config.HighlightMode;

import team.creative.playerrevive.server.PlayerReviveServer;

/** The local player looks at the legs of a bleeding player through short grass at (0, 0, 1). */
class HighlightTest {
    private static final Vec3 EYES = new Vec3(0.5, 1.62, 0.5);
    /**
     * Shared across tests, so scene clears it before each one and every assertion reads only the
     * current test's boxes.
     */
    private static final List<VertexConsumer.LineBox> DRAWN = Minecraft.m_91087_().m_91269_().m_110104_().drawn;

    private Twin helper;
    private Twin target;

    @BeforeEach
    void scene() {
        // Makes sure the shared host exists before its level and players are used.
        TestHost.start();
        TestHost.LEVEL.setBlock(new BlockPos(0, 0, 1), Blocks.f_50034_.m_49966_());
        // join(true) makes this helper the local player for the test, replacing any earlier one.
        helper = TestHost.join(true);
        helper.setPos(0.5, 0, 0.5);
        helper.lookAt(new Vec3(0.5, 0.3, 2.2));
        target = TestHost.join(false);
        target.setPos(0.5, 0, 2.5);
        // The target is put into the bleeding state before any event is posted.
        PlayerReviveServer.getBleeding(target.server()).knockOut();
        ClientConfig.VALUES.highlightMode.set(HighlightMode.COLORED);
        ClientConfig.VALUES.highlightColor.set(ClientConfig.DEFAULT_HIGHLIGHT_COLOR);
        ClientConfig.VALUES.highlightAnimation.set(HighlightAnimation.PULSATING);
        DRAWN.clear();
    }

    @AfterEach
    void leave() {
        TestHost.leave(helper);
        TestHost.leave(target);
    }

    @Test
    void theVanillaOutlineIsHiddenWhileATargetExistsUnlessInVanillaMode() {
        // The outline is canceled in COLORED and HIDDEN modes, kept in VANILLA mode, and kept when
        // the helper aims at (2.5, 0.3, 2.2), away from the target.
        assertTrue(highlight());
        ClientConfig.VALUES.highlightMode.set(HighlightMode.HIDDEN);
        assertTrue(highlight());
        ClientConfig.VALUES.highlightMode.set(HighlightMode.VANILLA);
        assertFalse(highlight());
        ClientConfig.VALUES.highlightMode.set(HighlightMode.COLORED);
        helper.lookAt(new Vec3(2.5, 0.3, 2.2));
        assertFalse(highlight());
    }

    @Test
    void theClientFileColoursTheOutlineOfTheFirstPassThroughBlock() {
        TestHost.writeConfig("revive_through_grass-client.toml",
                "[visuals]\nhighlight_mode = \"COLORED\"\nhighlight_color = 0xFF8000\nhighlight_animation = \"PERSISTENT\"\n");
        // The file is written first and then reloaded by hand; reloadClient must report success
        // for the new values to count.
        assertTrue(ConfigReloader.reloadClient());

        render(RenderLevelStageEvent.Stage.AFTER_PARTICLES);

        // Only the first block between the helper and the target is outlined, so exactly one box
        // is drawn.
        assertEquals(1, DRAWN.size());
        AABB grass = new AABB(0.125, 0, 1.125, 0.875, 0.8125, 1.875);
        // The expected box is the block's outline box at (0, 0, 1) after the two AABB calls with
        // 0.002 and the negated eye position, so the drawn box depends on the camera at EYES.
        assertEquals(grass.m_82400_(0.002).m_82386_(-EYES.f_82479_, -EYES.f_82480_, -EYES.f_82481_), DRAWN.get(0).box());
        // 0xFF8000 gives red 0xFF / 255 = 1.0, green 0x80 / 255 and blue 0; in PERSISTENT mode
        // alpha stays 1.0.
        assertColour(1.0F, 0x80 / 255.0F, 0.0F, DRAWN.get(0));
        assertEquals(1.0F, DRAWN.get(0).alpha());
    }

    @Test
    void thePulsatingColourFollowsTheGameTime() {
        // At full strength the default colour has red and blue 0x33 and green 0xFF.
        float green = 0xFF / 255.0F;
        float redAndBlue = 0x33 / 255.0F;
        TestHost.CLIENT_LEVEL.setGameTime(0);
        render(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        TestHost.CLIENT_LEVEL.setGameTime(10);
        render(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        TestHost.CLIENT_LEVEL.setGameTime(30);
        render(RenderLevelStageEvent.Stage.AFTER_PARTICLES);

        // The test expects half the colour at game time 0, the whole colour at 10 and black at 30.
        assertColour(redAndBlue / 2, green / 2, redAndBlue / 2, DRAWN.get(0));
        assertColour(redAndBlue, green, redAndBlue, DRAWN.get(1));
        assertColour(0, 0, 0, DRAWN.get(2));
    }

    @Test
    void nothingIsDrawnAtAnotherStageInAnotherModeOrWithoutATarget() {
        // Each call below breaks one condition: another stage, HIDDEN mode, VANILLA mode, no
        // client level on Minecraft, and an aim away from the target; none may draw.
        render(RenderLevelStageEvent.Stage.AFTER_WEATHER);
        ClientConfig.VALUES.highlightMode.set(HighlightMode.HIDDEN);
        render(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        ClientConfig.VALUES.highlightMode.set(HighlightMode.VANILLA);
        render(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        ClientConfig.VALUES.highlightMode.set(HighlightMode.COLORED);
        Minecraft.m_91087_().f_91073_ = null;
        render(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        // The client level is restored before the last case so only the aim differs.
        Minecraft.m_91087_().f_91073_ = TestHost.CLIENT_LEVEL;
        helper.lookAt(new Vec3(2.5, 0.3, 2.2));
        render(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        assertTrue(DRAWN.isEmpty());
    }

    private static boolean highlight() {
        // post returns true when a handler canceled the event, which here means the vanilla
        // outline is hidden.
        return MinecraftForge.EVENT_BUS.post(new DrawSelectionEvent.HighlightBlock(0.0F));
    }

    private static void render(RenderLevelStageEvent.Stage stage) {
        // The camera sits at EYES, the helper's standing position raised by 1.62, and the drawn
        // boxes are offset by it.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), 0.0F, new Camera(EYES)));
    }

    private static void assertColour(float red, float green, float blue, VertexConsumer.LineBox drawn) {
        // A tolerance of 1.0E-6 absorbs float rounding in the colour division.
        assertEquals(red, drawn.red(), 1.0E-6F);
        assertEquals(green, drawn.green(), 1.0E-6F);
        assertEquals(blue, drawn.blue(), 1.0E-6F);
    }
}
