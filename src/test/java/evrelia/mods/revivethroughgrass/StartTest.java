/*
 * Checks that constructing the mod and then calling ReviveThroughGrass.init again leaves exactly
 * one COMMON and one CLIENT config and a config screen factory. It then follows one player through
 * login, a policy reload, a client config reload and a revive request. The packets the server sent
 * to that player are compared as an ordered list of classes, so an extra, missing or reordered
 * packet fails the test.
 */
package evrelia.mods.revivethroughgrass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigGuiHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;

import evrelia.mods.revivethroughgrass.config.ClientConfig;
import evrelia.mods.revivethroughgrass.config.ServerConfig;
import evrelia.mods.revivethroughgrass.network.ModNetwork;
import evrelia.mods.revivethroughgrass.network.PolicySyncPacket;
import evrelia.mods.revivethroughgrass.network.ReloadClientConfigPacket;
import evrelia.mods.revivethroughgrass.platform.PlatformEntrypoint;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;

class StartTest {
    @Test
    void constructingTheModRegistersEverythingOnceOnly() throws Exception {
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoadingContext.get().constructMod(PlatformEntrypoint.class);
        // init runs a second time after construction; the size checks below expect no duplicate
        // registration from it.
        ReviveThroughGrass.init();

        Set<ModConfig> common = ConfigTracker.INSTANCE.configSets().get(ModConfig.Type.COMMON);
        Set<ModConfig> client = ConfigTracker.INSTANCE.configSets().get(ModConfig.Type.CLIENT);
        assertEquals(1, common.size());
        assertEquals(1, client.size());
        // The server-side settings are registered with the COMMON type, so they are looked up in
        // that set.
        ModConfig server = common.iterator().next();
        assertEquals("revive_through_grass-server.toml", server.getFileName());
        // Compared by identity, so the registered config must hold this very SPEC object.
        assertTrue(server.getSpec() == ServerConfig.SPEC);
        assertEquals("revive_through_grass-client.toml", client.iterator().next().getFileName());
        assertTrue(client.iterator().next().getSpec() == ClientConfig.SPEC);
        assertTrue(ModLoadingContext.get().getExtensionPoint(ConfigGuiHandler.ConfigGuiFactory.class).isPresent());

        // The server events send one policy on login, and the reload listener one more per reload.
        MinecraftServer minecraftServer = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(minecraftServer);
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID());
        minecraftServer.m_6846_().placeNewPlayer(player);
        PolicyManager.reloadFromConfig();
        // Runs what the reload queued on the server, so its policy packet is in the list before
        // the check.
        minecraftServer.runAllTasks();
        ModNetwork.sendClientConfigReload(player);
        // The revive request reaches the server through the channel as well.
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(new ClientLevel(level), player.m_142081_());
        ModNetwork.sendReviveRequest(player.m_142049_());

        assertEquals(List.of(PolicySyncPacket.class, PolicySyncPacket.class, ReloadClientConfigPacket.class),
                player.sentPackets.stream().map(Object::getClass).toList());
    }
}
