// Stand-in for CreativeCore's CreativeNetwork: a packet sent to a player's client is kept in that player's sentPackets.
package team.creative.creativecore.common.network;

import net.minecraft.server.level.ServerPlayer;

public class CreativeNetwork {
    public void sendToClient(Object message, ServerPlayer player) {
        player.sentPackets.add(message);
    }
}
