package evrelia.mods.revivethroughgrass.client;

import evrelia.mods.revivethroughgrass.policy.PassThroughPolicy;
import evrelia.mods.revivethroughgrass.policy.ServerPolicySnapshot;

/**
 * The last policy snapshot handed to the client. Falls back to a deny-all
 * snapshot when none is set or after it is cleared.
 */
public final class ClientPolicy {
    /**
     * Volatile, so a replacement is seen by readers on other threads without locking. It is never
     * null.
     */
    private static volatile ServerPolicySnapshot current = ServerPolicySnapshot.denyAll();

    private ClientPolicy() {
    }

    /**
     * Returns the pass-through policy of the current snapshot.
     */
    public static PassThroughPolicy current() {
        // Reads the latest snapshot on each call. Use snapshot() when several values must come
        // from the same one.
        return current.passThroughPolicy();
    }

    public static ServerPolicySnapshot snapshot() {
        return current;
    }

    public static void replace(ServerPolicySnapshot replacement) {
        // Null maps to deny-all, so current always stays non-null.
        current = replacement == null ? ServerPolicySnapshot.denyAll() : replacement;
    }

    public static void clear() {
        current = ServerPolicySnapshot.denyAll();
    }
}
