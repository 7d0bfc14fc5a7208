/*
 * Runs the mod once outside a real game to show a revive starting through a block that stands
 * between two players. main prepares the mod, both config types and a server, then posts
 * RegisterCommandsEvent so the commands exist. It builds a server level with client copies of a
 * helper and a bleeding player, then runs the server and client reload commands and posts a use
 * click aimed past the block. Results are printed: the policy before the reloads, any chat the
 * client got, whether the click was canceled, whether the revive began, and the helper's newest
 * packet.
 */
package evrelia.mods.revivethroughgrass.example;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

import evrelia.mods.revivethroughgrass.client.ClientPolicy;
import evrelia.mods.revivethroughgrass.platform.PlatformEntrypoint;

import team.creative.playerrevive.PlayerRevive;
import team.creative.playerrevive.PlayerReviveConfig;
import team.creative.playerrevive.server.PlayerReviveServer;

/**
 * Does the host's part for the mod, as a client hosting its own world would: starts the mod, loads
 * its configs from the folder given as the argument, logs the local player in, runs the reload
 * commands and starts a revive through short grass. Prints what the mod did.
 */
public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        // Without an argument the relative folder run/config is used, resolved against the working
        // directory, as the printed absolute path shows.
        Path configDir = Path.of(args.length > 0 ? args[0] : "run/config");
        // Set before the mod is constructed, so construction takes the client path; the client
        // bootstrap only runs on the client dist.
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoadingContext.get().constructMod(PlatformEntrypoint.class);
        // Both config types load from the same folder; StartTest shows the server-side file is
        // registered as a COMMON config, so this line covers it.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
        // PlayerRevive's config is set before the bleeding player is knocked out below.
        PlayerRevive.CONFIG = new PlayerReviveConfig();

        IntegratedServer server = new IntegratedServer();
        // The server is announced before the command event is posted and before any player is
        // placed on its list.
        ServerLifecycleHooks.handleServerAboutToStart(server);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        // The local player stands at the origin; a bleeding player stands two blocks ahead with
        // short grass between them.
        ServerLevel level = new ServerLevel();
        ClientLevel clientLevel = new ClientLevel(level);
        // The block goes at (0, 0, 1), on the straight line between the helper at z 0.5 and the
        // bleeding player at z 2.5.
        level.setBlock(new BlockPos(0, 0, 1), Blocks.f_50034_.m_49966_());
        ServerPlayer helper = new ServerPlayer(level, UUID.randomUUID());
        LocalPlayer localPlayer = new LocalPlayer(clientLevel, helper.m_142081_());
        ServerPlayer bleeding = new ServerPlayer(level, UUID.randomUUID());
        Player bleedingOnClient = new Player(clientLevel, bleeding.m_142081_());
        // Each client copy takes the value read from its server copy, the same step TestHost.Twin
        // performs for every pair.
        localPlayer.m_20234_(helper.m_142049_());
        bleedingOnClient.m_20234_(bleeding.m_142049_());
        // Server and client copies get identical positions, so checks on either side see the same
        // scene.
        bleeding.setPos(0.5, 0, 2.5);
        bleedingOnClient.setPos(0.5, 0, 2.5);
        helper.setPos(0.5, 0, 0.5);
        localPlayer.setPos(0.5, 0, 0.5);
        PlayerReviveServer.getBleeding(bleeding).knockOut();

        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91074_ = localPlayer;
        minecraft.f_91073_ = clientLevel;
        minecraft.singleplayerServer = server;
        server.m_6846_().placeNewPlayer(helper);
        server.m_6846_().placeNewPlayer(bleeding);
        System.out.println("Config folder: " + configDir.toAbsolutePath());
        // Printed before the reload commands, so this shows the policy the client holds from login
        // alone.
        System.out.println("Pass-through policy received by the client: " + ClientPolicy.current().sortedBlockIds());
        System.out.println("Suppress hand swing: " + ClientPolicy.snapshot().suppressHandSwingAnimation());

        // The host of a singleplayer world may run every command.
        CommandSourceStack source = new CommandSourceStack(helper, 4);
        // The server reload is followed by runAllTasks so work it queued on the server finishes
        // before the client reload command runs.
        dispatcher.execute("rtg reload server", source);
        server.runAllTasks();
        dispatcher.execute("rtg reload client", source);
        // Prints each chat message the local player was shown by the two reload commands.
        localPlayer.shownMessages.forEach(message -> System.out.println("Client chat: " + message.getString()));

        // Aim at the bleeding player's legs, through the grass, and press use.
        Vec3 legs = new Vec3(0.5, 0.3, 2.2);
        // Both copies aim at the same point, (0.5, 0.3, 2.2), which lies past the block at z 1 and
        // 0.3 short of the bleeding player's z of 2.5.
        helper.lookAt(legs);
        localPlayer.lookAt(legs);
        // Posting the click on the Forge bus reaches every handler registered there, including the
        // mod's client events.
        InputEvent.ClickInputEvent click = new InputEvent.ClickInputEvent(1, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(click);
        // Success is read from the bleeding player's state: the helper must appear among its
        // reviving players.
        boolean started = PlayerReviveServer.getBleeding(bleeding).revivingPlayers().contains(helper);
        System.out.println("Use click canceled: " + click.isCanceled());
        System.out.println("Revive started through grass (helper in the bleeding player's helper list): " + started);
        // Reads the newest packet sent to the helper; the list already holds the policy sent on
        // login, as StartTest shows.
        System.out.println("Sent to the helper: " + helper.sentPackets.get(helper.sentPackets.size() - 1));
    }
}
