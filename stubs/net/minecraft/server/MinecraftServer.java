// Stand-in for Minecraft 1.18.2's MinecraftServer: its player list and the tasks handed to its thread, which the host
// runs with runAllTasks.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The host's part: the server thread runs the tasks handed to it. */
    public void runAllTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }
}
