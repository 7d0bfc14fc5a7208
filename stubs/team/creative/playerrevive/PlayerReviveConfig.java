// Stand-in for PlayerRevive's config: how far a helper may stand from the player it revives.
package team.creative.playerrevive;

public class PlayerReviveConfig {
    public Revive revive = new Revive();

    public static class Revive {
        public double maxDistance = 3;
    }
}
