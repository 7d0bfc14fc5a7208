/*
 * Keeps every direct call into PlayerRevive in one class: its config, its per-player bleeding
 * state and its helper packets. A helper joins a revive through beginHelping and leaves it through
 * stopHelping. Both methods change the bleeding state's revivingPlayers list and tell the helper's
 * client about the change.
 */
package evrelia.mods.revivethroughgrass.compat;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import team.creative.playerrevive.PlayerRevive;
import team.creative.playerrevive.api.IBleeding;
import team.creative.playerrevive.packet.HelperPacket;
import team.creative.playerrevive.server.PlayerReviveServer;

public final class PlayerReviveCompat {
    private PlayerReviveCompat() {
    }

    public static boolean isConfigReady() {
        // PlayerRevive.CONFIG is null until PlayerRevive has loaded its config, so callers check
        // this before reading any setting.
        return PlayerRevive.CONFIG != null;
    }

    public static double maxDistance() {
        if (!isConfigReady()) {
            return 0.0;
        }

        double maxDistance = PlayerRevive.CONFIG.revive.maxDistance;
        // NaN, infinities, zero and negative values all become 0.0. For example, -3.0 gives 0.0
        // and 5.0 gives 5.0, so callers get either a positive finite distance or 0.0.
        return Double.isFinite(maxDistance) && maxDistance > 0.0 ? maxDistance : 0.0;
    }

    public static IBleeding bleeding(Player player) {
        return PlayerReviveServer.getBleeding(player);
    }

    public static List<Player> helpers(IBleeding bleeding) {
        return bleeding.revivingPlayers();
    }

    /**
     * Detaches the helper from any other revive, registers it with the target's
     * bleeding state and tells the helper's client which player it is reviving.
     */
    public static boolean beginHelping(ServerPlayer helper, Player target, IBleeding bleeding) {
        // Removing the helper first means one player is never listed as a helper in two revives at
        // once.
        PlayerReviveServer.removePlayerAsHelper(helper);

        // The contains check keeps a repeated call from adding the same helper to the list twice.
        if (!bleeding.revivingPlayers().contains(helper)) {
            bleeding.revivingPlayers().add(helper);
        }

        PlayerRevive.NETWORK.sendToClient(new HelperPacket(target.m_142081_(), true), helper);
        // Always returns true; nothing on this path reports a failure.
        return true;
    }

    public static void stopHelping(ServerPlayer helper, IBleeding bleeding) {
        // The stop packet goes out only if the helper was actually in the list, so calling this
        // for a player who is not helping sends nothing.
        if (bleeding.revivingPlayers().remove(helper)) {
            PlayerRevive.NETWORK.sendToClient(new HelperPacket(null, false), helper);
        }
    }
}
