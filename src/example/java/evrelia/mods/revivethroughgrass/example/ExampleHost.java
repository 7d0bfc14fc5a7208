package evrelia.mods.revivethroughgrass.example;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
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

/**
 * Does the host's part for the mod, as a client hosting its own world would: starts the mod, loads
 * its configs from the folder given as the argument, logs the local player in and runs the reload
 * commands as that player. Prints what the mod did.
 */
public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        Path configDir = Path.of(args.length > 0 ? args[0] : "run/config");
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoadingContext.get().constructMod(PlatformEntrypoint.class);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
        PlayerRevive.CONFIG = new PlayerReviveConfig();

        IntegratedServer server = new IntegratedServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
        LocalPlayer localPlayer = new LocalPlayer(new ClientLevel(level), player.m_142081_());
        localPlayer.m_20234_(player.m_142049_());

        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91074_ = localPlayer;
        minecraft.f_91073_ = (ClientLevel) localPlayer.f_19853_;
        minecraft.singleplayerServer = server;
        server.m_6846_().placeNewPlayer(player);
        System.out.println("Config folder: " + configDir.toAbsolutePath());
        System.out.println("Pass-through policy received by the client: " + ClientPolicy.current().sortedBlockIds());
        System.out.println("Suppress hand swing: " + ClientPolicy.snapshot().suppressHandSwingAnimation());

        // The host of a singleplayer world may run every command.
        CommandSourceStack source = new CommandSourceStack(player, 4);
        dispatcher.execute("rtg reload server", source);
        server.runAllTasks();
        dispatcher.execute("rtg reload client", source);
        localPlayer.shownMessages.forEach(message -> System.out.println("Client chat: " + message.getString()));
    }
}
