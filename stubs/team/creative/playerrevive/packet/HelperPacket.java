// Stand-in for PlayerRevive's HelperPacket: tells a helper's client which player it now revives (start) or that it
// stopped (null, false).
package team.creative.playerrevive.packet;

import java.util.UUID;

public class HelperPacket {
    public final UUID uuid;
    public final boolean start;

    public HelperPacket(UUID uuid, boolean start) {
        this.uuid = uuid;
        this.start = start;
    }

    @Override
    public String toString() {
        return "HelperPacket(" + uuid + ", " + start + ")";
    }
}
