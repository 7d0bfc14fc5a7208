/*
 * Exposes Minecraft chat text, command feedback, permission checks, level access and identifier
 * parsing as static helpers. Almost every method forwards to one vanilla call; isKnownBlockId
 * chains identifier parsing with a block-registry lookup.
 */
package evrelia.mods.revivethroughgrass.compat;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;

@SuppressWarnings("unused")
public final class NeoForgeCompat {
    private NeoForgeCompat() {
    }

    public static Component literal(String text) {
        return Component.literal(text);
    }

    /**
     * The text is wrapped in a supplier of a literal Component, as sendSuccess expects;
     * broadcastToOps is passed through unchanged.
     */
    public static void sendSuccess(CommandSourceStack source, String text, boolean broadcastToOps) {
        source.sendSuccess(() -> literal(text), broadcastToOps);
    }

    public static void sendFailure(CommandSourceStack source, String text) {
        source.sendFailure(literal(text));
    }

    public static boolean hasGameMasterPermission(CommandSourceStack source) {
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /**
     * Compares level objects by reference, so players match only when they share the same level
     * instance.
     */
    public static boolean sameLevel(Player first, Player second) {
        return first.level() == second.level();
    }

    public static ServerLevel serverLevel(ServerPlayer player) {
        return player.level();
    }

    public static Identifier id(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    public static Identifier tryParseId(String raw) {
        return Identifier.tryParse(raw);
    }

    /**
     * Null input and unparsable strings both yield false; "minecraft:stone" returns true only if
     * the block registry holds that key.
     */
    public static boolean isKnownBlockId(String raw) {
        if (raw == null) {
            return false;
        }
        Identifier id = tryParseId(raw);
        return id != null && BuiltInRegistries.BLOCK.containsKey(id);
    }
}
