/*
 * Pairs a pass-through policy with the hand-swing suppression flag as one immutable value that is
 * stored, synced and replaced as a whole.
 */
package evrelia.mods.revivethroughgrass.policy;

import java.util.Objects;

public final class ServerPolicySnapshot {
    /**
     * An empty policy with suppression switched on. PolicyManager uses it until the first config
     * load.
     */
    private static final ServerPolicySnapshot DENY_ALL = new ServerPolicySnapshot(PassThroughPolicy.empty(), true);
    private final PassThroughPolicy passThroughPolicy;
    private final boolean suppressHandSwingAnimation;

    public ServerPolicySnapshot(PassThroughPolicy passThroughPolicy, boolean suppressHandSwingAnimation) {
        this.passThroughPolicy = Objects.requireNonNull(passThroughPolicy, "passThroughPolicy");
        this.suppressHandSwingAnimation = suppressHandSwingAnimation;
    }

    public static ServerPolicySnapshot denyAll() {
        return DENY_ALL;
    }

    public PassThroughPolicy passThroughPolicy() {
        return passThroughPolicy;
    }

    public boolean suppressHandSwingAnimation() {
        return suppressHandSwingAnimation;
    }
}
