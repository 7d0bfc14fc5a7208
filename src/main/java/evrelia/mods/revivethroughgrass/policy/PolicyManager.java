/*
 * Keeps the server's current policy snapshot and republishes it on demand. reloadFromConfig builds
 * a snapshot from ServerConfig and swaps it into the volatile field that current and
 * currentSnapshot read. It then logs the result and calls each registered listener with it.
 */
package evrelia.mods.revivethroughgrass.policy;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import evrelia.mods.revivethroughgrass.config.ServerConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class PolicyManager {
    private static final Logger LOGGER = LogManager.getLogger("Revive Through Grass!/Policy");
    private static final CopyOnWriteArrayList<Consumer<ServerPolicySnapshot>> RELOAD_LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * Starts as the deny-all snapshot, so lookups before the first reload allow no blocks.
     */
    private static volatile ServerPolicySnapshot current = ServerPolicySnapshot.denyAll();

    private PolicyManager() {
    }

    public static PassThroughPolicy current() {
        return current.passThroughPolicy();
    }

    public static ServerPolicySnapshot currentSnapshot() {
        return current;
    }

    public static ServerPolicySnapshot reloadFromConfig() {
        ServerPolicySnapshot replacement = new ServerPolicySnapshot(
            PassThroughPolicy.fromServerConfig(),
            ServerConfig.VALUES.suppressHandSwingAnimation.get()
        );
        // Assigned before the listeners run, so a listener that calls current() already sees the
        // replacement.
        current = replacement;
        LOGGER.info(
            "Loaded server policy with {} allowed block IDs; suppress hand swing animation: {}",
            replacement.passThroughPolicy().sortedBlockIds().size(),
            replacement.suppressHandSwingAnimation()
        );
        // Iterates the copy-on-write list's snapshot of listeners in registration order. A
        // RuntimeException from one listener is logged, and the rest still run.
        for (Consumer<ServerPolicySnapshot> listener : RELOAD_LISTENERS) {
            try {
                listener.accept(replacement);
            } catch (RuntimeException exception) {
                LOGGER.error("A server-policy reload listener failed", exception);
            }
        }
        return replacement;
    }

    public static void addReloadListener(Consumer<ServerPolicySnapshot> listener) {
        // A null listener throws, and a listener equal to one already present is not added again.
        RELOAD_LISTENERS.addIfAbsent(Objects.requireNonNull(listener, "listener"));
    }

    public static void removeReloadListener(Consumer<ServerPolicySnapshot> listener) {
        RELOAD_LISTENERS.remove(listener);
    }
}
