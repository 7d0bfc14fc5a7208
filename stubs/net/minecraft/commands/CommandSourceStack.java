// Stand-in for Minecraft 1.18.2's CommandSourceStack: who runs a command (a player or the console) and at which
// permission level; keeps and prints the messages the command sends back.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;
    public final List<String> successMessages = new ArrayList<>();
    public final List<String> failureMessages = new ArrayList<>();

    /** A player's source, or the console's when the player is null. */
    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess */
    public void m_81354_(Component message, boolean broadcastToAdmins) {
        successMessages.add(message.getString());
        System.out.println(message.getString());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        failureMessages.add(message.getString());
        System.out.println(message.getString());
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }
}
