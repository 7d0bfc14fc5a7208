// Stand-in for Minecraft 1.18.2's ClientLevel: the client's copy of a server world; it shows the same blocks.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel shown) {
        super(true, shown);
    }
}
