// Stand-in for PlayerRevive's IBleeding: a player's downed state and the helpers reviving it.
package team.creative.playerrevive.api;

import java.util.List;

import net.minecraft.world.entity.player.Player;

public interface IBleeding {
    boolean isBleeding();

    List<Player> revivingPlayers();

    /** The host's part: the player goes down and starts bleeding. */
    void knockOut();
}
