// Stand-in for PlayerRevive's mod class: its config (null until the host loads it) and its network.
package team.creative.playerrevive;

import team.creative.creativecore.common.network.CreativeNetwork;

public class PlayerRevive {
    public static PlayerReviveConfig CONFIG;
    public static final CreativeNetwork NETWORK = new CreativeNetwork();
}
