/*
 * Tests reviving a bleeding player through pass-through blocks. A client click is aimed through
 * the policy, canceled and sent as a revive request. The server checks the request again, adds the
 * helper, and on each tick drops helpers who can no longer continue. scene builds the layout in
 * the class comment with game time fixed at 100 so tests can step ticks, and leave removes both
 * players after each test. Clicks, ticks and interact events are posted on the Forge bus, and
 * results are read from PlayerRevive's list of reviving players and from packets sent to the
 * helper.
 */
package evrelia.mods.revivethroughgrass.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evrelia.mods.revivethroughgrass.TestHost;
import evrelia.mods.revivethroughgrass.TestHost.Twin;
import evrelia.mods.revivethroughgrass.client.ClientPolicy;
import evrelia.mods.revivethroughgrass.config.ServerConfig;
import evrelia.mods.revivethroughgrass.network.ModNetwork;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;

import team.creative.playerrevive.PlayerRevive;
import team.creative.playerrevive.PlayerReviveConfig;
import team.creative.playerrevive.packet.HelperPacket;
import team.creative.playerrevive.server.PlayerReviveServer;

/**
 * The helper stands at the origin and looks at the legs of a bleeding player two blocks ahead,
 * through short grass; the block above the grass is on the line between their bodies.
 */
class ReviveTest {
    private static final BlockPos GRASS = new BlockPos(0, 0, 1);
    private static final BlockPos ABOVE_GRASS = new BlockPos(0, 1, 1);
    private static final Vec3 LEGS = new Vec3(0.5, 0.3, 2.2);

    private Twin helper;
    private Twin target;

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    /**
     * Resets config, policy and PlayerRevive settings before placing blocks and players, since all
     * of these are static and earlier tests change them.
     */
    private void scene(boolean suppressSwing) {
        ServerConfig.VALUES.suppressHandSwingAnimation.set(suppressSwing);
        // Clears both lists and pushes the resulting policy to every client.
        policy(List.of(), List.of());
        PlayerRevive.CONFIG = new PlayerReviveConfig();
        // Requests and cancel windows follow the game tick, so with a fixed start 101 and 102 are
        // the next ticks.
        TestHost.LEVEL.setGameTime(100);
        place(GRASS, Blocks.f_50034_);
        place(ABOVE_GRASS, Blocks.f_50016_);
        helper = TestHost.join(true);
        helper.setPos(0.5, 0, 0.5);
        helper.lookAt(LEGS);
        target = TestHost.join(false);
        target.setPos(0.5, 0, 2.5);
        PlayerReviveServer.getBleeding(target.server()).knockOut();
    }

    @AfterEach
    void leave() {
        TestHost.leave(helper);
        TestHost.leave(target);
    }

    @Test
    void pressingUseThroughGrassStartsTheRevive() {
        scene(true);
        Twin other = TestHost.join(false);
        PlayerReviveServer.getBleeding(other.server()).knockOut();
        // The helper is already helping another bleeding player, to check that a new revive moves
        // them over.
        helpers(other).add(helper.server());

        InputEvent.ClickInputEvent click = click(InteractionHand.MAIN_HAND);

        // The click is consumed, with no swing while suppression is on.
        assertTrue(click.isCanceled());
        assertFalse(click.shouldSwingHand());
        assertNull(helper.client().swingingArm);
        assertEquals(List.of(helper.server()), helpers(target));
        assertTrue(helpers(other).isEmpty());
        HelperPacket packet = (HelperPacket) last(helper.server());
        assertEquals(target.server().m_142081_(), packet.uuid);
        // The packet names the target and marks a start.
        assertTrue(packet.start);
        TestHost.leave(other);
    }

    @Test
    void theHelperSwingsByHandUnlessThePolicySuppressesIt() {
        scene(false);
        click(InteractionHand.MAIN_HAND);
        // With suppression off the client swings the main hand itself.
        assertEquals(InteractionHand.MAIN_HAND, helper.client().swingingArm);
        assertEquals(List.of(helper.server()), helpers(target));
    }

    @Test
    void withoutATargetTheClickIsLeftAlone() {
        // Each case builds a fresh scene, applies one change and expects the click to pass
        // untouched, with no helper and no packet.
        assertNoTarget(() -> place(GRASS, TestHost.STONE));
        assertNoTarget(() -> place(GRASS, TestHost.WATER));
        // Listed or not, a block with collision, a fluid or a block entity stops the aim.
        assertNoTarget(() -> {
            policy(List.of("minecraft:stone", "minecraft:water", "examplemod:plant_chest"), List.of());
            place(GRASS, TestHost.STONE);
        });
        assertNoTarget(() -> {
            policy(List.of("minecraft:stone", "minecraft:water", "examplemod:plant_chest"), List.of());
            place(GRASS, TestHost.WATER);
        });
        assertNoTarget(() -> {
            policy(List.of("minecraft:stone", "minecraft:water", "examplemod:plant_chest"), List.of());
            place(GRASS, TestHost.PLANT_CHEST);
        });
        assertNoTarget(() -> place(GRASS, Blocks.f_50016_));
        // A target who rejoins is not bleeding.
        assertNoTarget(() -> {
            TestHost.leave(target);
            target = TestHost.join(false);
            target.setPos(0.5, 0, 2.5);
        });
        // A bleeding helper cannot revive.
        assertNoTarget(() -> PlayerReviveServer.getBleeding(helper.server()).knockOut());
        // Target and aim are moved further away along the same line.
        assertNoTarget(() -> {
            target.setPos(0.5, 0, 3.6);
            helper.lookAt(new Vec3(0.5, 0.3, 3.3));
        });
        // Aiming to the side misses the target.
        assertNoTarget(() -> helper.lookAt(new Vec3(2.5, 0.3, 2.2)));
        // Blocking grass on the server reaches the client through the policy sync.
        assertNoTarget(() -> policy(List.of(), List.of("minecraft:grass")));
        // With the client policy cleared nothing passes through.
        assertNoTarget(ClientPolicy::clear);
        // Without PlayerRevive's config there is no target.
        assertNoTarget(() -> PlayerRevive.CONFIG = null);
    }

    @Test
    void theServerChecksTheRequestAgainAndTakesOnePerTick() {
        scene(true);
        // Only the server-side look changes, so the client still finds the target and cancels the
        // click, while the server's own check fails and adds nobody.
        helper.server().lookAt(new Vec3(2.5, 0.3, 2.2));
        assertTrue(click(InteractionHand.MAIN_HAND).isCanceled());
        assertTrue(helpers(target).isEmpty());
        // A new tick, so the second request is not dropped by the one-per-tick limit.
        TestHost.LEVEL.setGameTime(101);
        helper.server().lookAt(new Vec3(0.5, 1.2, 2.2));
        assertTrue(click(InteractionHand.MAIN_HAND).isCanceled());
        assertTrue(helpers(target).isEmpty());

        TestHost.LEVEL.setGameTime(102);
        helper.server().lookAt(LEGS);
        // The first request at tick 102 is accepted; after the helper is removed, a second one in
        // the same tick is ignored.
        ModNetwork.sendReviveRequest(target.server().m_142049_());
        PlayerReviveServer.removePlayerAsHelper(helper.server());
        ModNetwork.sendReviveRequest(target.server().m_142049_());
        assertTrue(helpers(target).isEmpty());
        TestHost.LEVEL.setGameTime(103);
        // At tick 103 the same request is taken again.
        ModNetwork.sendReviveRequest(target.server().m_142049_());
        assertEquals(List.of(helper.server()), helpers(target));
    }

    @Test
    void anOffHandClickWithATargetIsCanceledButSendsNothing() {
        scene(true);
        int sent = helper.server().sentPackets.size();
        assertTrue(click(InteractionHand.OFF_HAND).isCanceled());
        assertTrue(helpers(target).isEmpty());
        // No packet was sent for the off-hand click.
        assertEquals(sent, helper.server().sentPackets.size());
    }

    @Test
    void theServerCancelsTheMainHandUseOfThatTickAndTheNext() {
        scene(true);
        click(InteractionHand.MAIN_HAND);

        // At tick 100, right after the click, the server cancels the main-hand block use and
        // reports SUCCESS.
        PlayerInteractEvent.RightClickBlock block = new PlayerInteractEvent.RightClickBlock(helper.server(), InteractionHand.MAIN_HAND);
        assertTrue(MinecraftForge.EVENT_BUS.post(block));
        assertEquals(InteractionResult.SUCCESS, block.getCancellationResult());
        // The off hand is not affected.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(helper.server(), InteractionHand.OFF_HAND)));
        TestHost.LEVEL.setGameTime(101);
        // Still canceled one tick later.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(helper.server(), InteractionHand.MAIN_HAND)));
        TestHost.LEVEL.setGameTime(102);
        // By tick 102 the window has closed.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(helper.server(), InteractionHand.MAIN_HAND)));
    }

    @Test
    void logoutForgetsTheRequestTickAndTheCancelWindow() {
        scene(true);
        click(InteractionHand.MAIN_HAND);
        TestHost.SERVER.m_6846_().remove(helper.server());
        PlayerReviveServer.removePlayerAsHelper(helper.server());

        // The cancel window from the click is gone after logout.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(helper.server(), InteractionHand.MAIN_HAND)));
        TestHost.SERVER.m_6846_().placeNewPlayer(helper.server());
        // Same tick as the click, yet accepted, so the per-tick record was cleared as well.
        ModNetwork.sendReviveRequest(target.server().m_142049_());
        assertEquals(List.of(helper.server()), helpers(target));
    }

    @Test
    void eachTickStopsTheHelpersWhoCanNoLongerContinue() {
        scene(true);
        click(InteractionHand.MAIN_HAND);
        // A block at ABOVE_GRASS that still lets the helper continue.
        place(ABOVE_GRASS, Blocks.f_50359_);
        tick(TickEvent.Phase.START, target.server());
        assertEquals(List.of(helper.server()), helpers(target));

        place(ABOVE_GRASS, TestHost.STONE);
        // An END tick and a client tick do not check; only the server START tick drops the helper.
        tick(TickEvent.Phase.END, target.server());
        tick(TickEvent.Phase.START, target.client());
        assertEquals(List.of(helper.server()), helpers(target));
        tick(TickEvent.Phase.START, target.server());
        assertTrue(helpers(target).isEmpty());
        // Stopping sends a packet with no uuid and start false.
        HelperPacket packet = (HelperPacket) last(helper.server());
        assertNull(packet.uuid);
        assertFalse(packet.start);
    }

    @Test
    void helpersOutOfReachBleedingOrElsewhereAreStopped() {
        scene(true);
        // Moving the helper back to z -1 stops them.
        assertStopped(() -> helper.setPos(0.5, 0, -1.0));
        helper.setPos(0.5, 0, 0.5);
        assertStopped(() -> PlayerReviveServer.getBleeding(helper.server()).knockOut());
        // A helper in a different ServerLevel is stopped even at the same position.
        ServerPlayer elsewhere = new ServerPlayer(new ServerLevel(), UUID.randomUUID());
        elsewhere.setPos(0.5, 0, 0.5);
        helpers(target).add(elsewhere);
        tick(TickEvent.Phase.START, target.server());
        assertTrue(helpers(target).isEmpty());
    }

    /**
     * Adds the helper directly, without a click, so only the change decides whether the tick
     * removes them.
     */
    private void assertStopped(Runnable change) {
        helpers(target).add(helper.server());
        change.run();
        tick(TickEvent.Phase.START, target.server());
        assertTrue(helpers(target).isEmpty());
    }

    /**
     * Builds and leaves its own scene, so one test can check many cases in a row.
     */
    private void assertNoTarget(Runnable change) {
        scene(true);
        change.run();
        int sent = helper.server().sentPackets.size();
        assertFalse(click(InteractionHand.MAIN_HAND).isCanceled());
        assertTrue(helpers(target).isEmpty());
        assertEquals(sent, helper.server().sentPackets.size());
        leave();
    }

    /** The server's policy changes and reaches every client. */
    private static void policy(List<String> additionalBlocks, List<String> blockedBlocks) {
        ServerConfig.VALUES.additionalBlocks.set(additionalBlocks);
        ServerConfig.VALUES.blockedBlocks.set(blockedBlocks);
        PolicyManager.reloadFromConfig();
        TestHost.SERVER.runAllTasks();
    }

    /**
     * Returns the event so callers can read whether a listener canceled it and whether the hand
     * should swing.
     */
    private static InputEvent.ClickInputEvent click(InteractionHand hand) {
        InputEvent.ClickInputEvent click = new InputEvent.ClickInputEvent(1, hand);
        MinecraftForge.EVENT_BUS.post(click);
        return click;
    }

    private static void tick(TickEvent.Phase phase, Player player) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(phase, player));
    }

    private static void place(BlockPos pos, Block block) {
        TestHost.LEVEL.setBlock(pos, block.m_49966_());
    }

    /**
     * The live list, so tests can also add helpers to it directly.
     */
    private static List<Player> helpers(Twin player) {
        return PlayerReviveServer.getBleeding(player.server()).revivingPlayers();
    }

    private static Object last(ServerPlayer player) {
        return player.sentPackets.get(player.sentPackets.size() - 1);
    }
}
