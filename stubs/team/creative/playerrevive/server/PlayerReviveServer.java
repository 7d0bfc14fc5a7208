// Stand-in for PlayerRevive's PlayerReviveServer: each player's bleeding state, kept by UUID so that a player's client
// and server copies share it, as PlayerRevive syncs it.
package team.creative.playerrevive.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

import team.creative.playerrevive.api.IBleeding;

public class PlayerReviveServer {
    private static final Map<UUID, Bleeding> BLEEDING = new ConcurrentHashMap<>();

    public static IBleeding getBleeding(Player player) {
        return BLEEDING.computeIfAbsent(player.m_142081_(), ignored -> new Bleeding());
    }

    /** Takes the helper off the helper list of every bleeding player. */
    public static void removePlayerAsHelper(Player helper) {
        BLEEDING.values().forEach(bleeding -> bleeding.helpers.remove(helper));
    }

    private static final class Bleeding implements IBleeding {
        private final List<Player> helpers = new ArrayList<>();
        private boolean bleeding;

        @Override
        public boolean isBleeding() {
            return bleeding;
        }

        @Override
        public List<Player> revivingPlayers() {
            return helpers;
        }

        @Override
        public void knockOut() {
            bleeding = true;
        }
    }
}
