/*
 * Sets up one Forge channel that carries three message kinds, and gives send helpers for both
 * sides. initialize registers each message's codec, handler and direction. It also hooks
 * broadcastPolicy into PolicyManager reloads, so a reload pushes the new snapshot to the connected
 * players on the server thread. The send methods rely on the registrations that initialize makes.
 */
package evrelia.mods.revivethroughgrass.network;

import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

import evrelia.mods.revivethroughgrass.ReviveThroughGrass;
import evrelia.mods.revivethroughgrass.compat.ForgeCompat;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;
import evrelia.mods.revivethroughgrass.policy.ServerPolicySnapshot;

public final class ModNetwork {
    /**
     * Client and server must both report exactly this string, and either side rejects any other
     * version string.
     */
    private static final String PROTOCOL_VERSION = "2";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        ForgeCompat.id(ReviveThroughGrass.MOD_ID, "main"),
        () -> PROTOCOL_VERSION,
        version -> PROTOCOL_VERSION.equals(version),
        version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Read and set under the class lock inside initialize. Repeat calls return early, so messages
     * are not registered twice and the listener is not added again.
     */
    private static boolean initialized;

    private ModNetwork() {
    }

    public static synchronized void initialize() {
        if (initialized) {
            return;
        }

        // Discriminators 0, 1 and 2 identify the messages on the wire, so both sides must assign
        // the same numbers. Each message is allowed in one direction only.
        CHANNEL.registerMessage(
            0,
            PolicySyncPacket.class,
            PolicySyncPacket::encode,
            PolicySyncPacket::decode,
            PolicySyncPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
            1,
            ReviveRequestPacket.class,
            ReviveRequestPacket::encode,
            ReviveRequestPacket::decode,
            ReviveRequestPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
        CHANNEL.registerMessage(
            2,
            ReloadClientConfigPacket.class,
            ReloadClientConfigPacket::encode,
            ReloadClientConfigPacket::decode,
            ReloadClientConfigPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        // The listener is added after the registrations, so a reload never broadcasts before the
        // policy message exists on the channel.
        PolicyManager.addReloadListener(ModNetwork::broadcastPolicy);
        initialized = true;
    }

    public static void sendPolicy(ServerPlayer player, ServerPolicySnapshot policy) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), PolicySyncPacket.from(policy));
    }

    public static void sendReviveRequest(int targetEntityId) {
        CHANNEL.sendToServer(new ReviveRequestPacket(targetEntityId));
    }

    public static void sendClientConfigReload(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ReloadClientConfigPacket());
    }

    /**
     * Does nothing when no server is running. Otherwise it hands the loop to the server's
     * executor, so players are iterated on the server thread whichever thread ran the reload.
     */
    private static void broadcastPolicy(ServerPolicySnapshot policy) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        server.execute(() -> {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                sendPolicy(player, policy);
            }
        });
    }
}
