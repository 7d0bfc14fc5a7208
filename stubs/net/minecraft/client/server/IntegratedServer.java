// Stand-in for Minecraft 1.18.2's IntegratedServer: the server a client hosts for its own world.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
}
