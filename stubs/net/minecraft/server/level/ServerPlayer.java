// Stand-in for Minecraft 1.18.2's ServerPlayer: the server's player; keeps every packet sent to its client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<Object> sentPackets = new ArrayList<>();

    public ServerPlayer(ServerLevel level, UUID uuid) {
        super(level, uuid);
    }

    /** getLevel */
    public ServerLevel m_183503_() {
        return (ServerLevel) f_19853_;
    }
}
