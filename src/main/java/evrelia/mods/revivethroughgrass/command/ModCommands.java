/*
 * Registers the mod's reload commands and carries them out. The full command tree is built once
 * under "revivethroughgrass", and "rtg" redirects to it, so both names accept the same
 * subcommands. The server branch rereads the server config from disk and then refreshes the
 * policy. The client branch reloads nothing on the server; it only sends the calling player a
 * network request to reload their own client config.
 */
package evrelia.mods.revivethroughgrass.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import evrelia.mods.revivethroughgrass.compat.ForgeCompat;
import evrelia.mods.revivethroughgrass.config.ConfigReloader;
import evrelia.mods.revivethroughgrass.network.ModNetwork;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;

public final class ModCommands {
    /**
     * Permission level that a command source must pass to run "reload server"; "reload client" has
     * no such requirement.
     */
    private static final int SERVER_CONFIG_PERMISSION_LEVEL = 2;

    private ModCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralCommandNode<CommandSourceStack> root = dispatcher.register(root("revivethroughgrass"));
        // The alias is a redirect to the registered root node rather than a second copy of the
        // tree, so subcommands added in root() appear under both names.
        dispatcher.register(Commands.m_82127_("rtg").redirect(root));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> root(String name) {
        return Commands.m_82127_(name)
                .then(Commands.m_82127_("reload")
                        .then(Commands.m_82127_("server")
                                .requires(source -> source.m_6761_(SERVER_CONFIG_PERMISSION_LEVEL))
                                .executes(context -> reloadServer(context.getSource())))
                        .then(Commands.m_82127_("client")
                                .executes(context -> reloadClient(context.getSource()))));
    }

    /**
     * Returns 1 on success and 0 on failure, the result count that Brigadier reports for the
     * command.
     */
    private static int reloadServer(CommandSourceStack source) {
        if (!ConfigReloader.reloadServer()) {
            ForgeCompat.sendFailure(source, "Revive Through Grass! could not reload the server config.");
            return 0;
        }

        // The policy is rebuilt only after the disk values have been loaded into the live config;
        // if this ran first, it would read stale values.
        PolicyManager.reloadFromConfig();
        ForgeCompat.sendSuccess(
                source,
                "Revive Through Grass! server config reloaded and synced.",
                true);
        return 1;
    }

    /**
     * The command result is 1 as soon as the packet is sent; it does not wait for the client's
     * reload to succeed.
     */
    private static int reloadClient(CommandSourceStack source) {
        ServerPlayer player;
        try {
            player = source.m_81375_();
        } catch (CommandSyntaxException exception) {
            ForgeCompat.sendFailure(source, "Only a player can reload a client config.");
            return 0;
        }

        ModNetwork.sendClientConfigReload(player);
        return 1;
    }
}
