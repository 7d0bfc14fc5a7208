/*
 * Rereads the mod's Forge config files from disk while the game is running. track must first store
 * the client and server ModConfig objects. Until then, reload returns false and save does nothing.
 * A reload parses the file into a separate config, corrects it against the spec, then copies it
 * into the live config data in place. reload and save share the class lock, so a reload and a save
 * never overlap.
 */
package evrelia.mods.revivethroughgrass.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ConfigReloader {
    private static final Logger LOGGER = LogManager.getLogger("Revive Through Grass!/Config");

    /**
     * volatile so that a reference written by track on one thread is seen by threads that later
     * reload, save or check the config.
     */
    private static volatile ModConfig clientConfig;
    private static volatile ModConfig serverConfig;

    private ConfigReloader() {
    }

    public static void track(ModConfig config) {
        if (config == null) {
            return;
        }

        // The spec is matched by reference identity; a ModConfig whose spec is neither SPEC is
        // ignored.
        if (config.getSpec() == ClientConfig.SPEC) {
            clientConfig = config;
        } else if (config.getSpec() == ServerConfig.SPEC) {
            serverConfig = config;
        }
    }

    public static boolean reloadClient() {
        return reload(clientConfig);
    }

    public static boolean reloadServer() {
        return reload(serverConfig);
    }

    public static boolean hasClientConfig() {
        ModConfig config = clientConfig;
        // Reads the volatile field once, so the null check and the getConfigData call see the same
        // object.
        return config != null && config.getConfigData() != null;
    }

    public static boolean hasServerConfig() {
        ModConfig config = serverConfig;
        return config != null && config.getConfigData() != null;
    }

    public static void saveClient() {
        save(clientConfig);
    }

    public static void saveServer() {
        save(serverConfig);
    }

    private static synchronized boolean reload(ModConfig config) {
        // A missing file returns false; the method does not create the file.
        if (config == null || !Files.isRegularFile(config.getFullPath())) {
            return false;
        }

        // The try-with-resources closes the disk config once its contents have been copied.
        try (CommentedFileConfig diskData = CommentedFileConfig.builder(config.getFullPath())
                .sync()
                .build()) {
            diskData.load();
            ForgeConfigSpec spec = config.getSpec();
            boolean valid = spec.isCorrect(diskData);
            // correct returns how many entries it changed and is called only when the file fails
            // validation, so a valid file leaves corrections at 0.
            int corrections = valid ? 0 : spec.correct(diskData);

            CommentedConfig liveData = config.getConfigData();
            // With no live data yet, the values read from disk are discarded and the reload
            // reports failure.
            if (liveData == null) {
                return false;
            }

            // Clearing and refilling the existing live object, rather than swapping in a new one,
            // keeps any code that holds this object up to date. Clearing the comments as well
            // drops any comments that the new data no longer has.
            liveData.clear();
            liveData.clearComments();
            liveData.putAll(diskData);
            liveData.putAllComments(diskData);
            // Binds the spec to the refilled data, so the value handles read the reloaded entries.
            spec.setConfig(liveData);

            if (corrections > 0) {
                // The file is rewritten only when corrections were made, so a valid file on disk
                // is left untouched.
                config.save();
            }

            LOGGER.info("Reloaded {} config from {}", config.getType(), config.getFullPath());
            return true;
        } catch (RuntimeException exception) {
            LOGGER.error("Could not reload config from {}", config.getFullPath(), exception);
            return false;
        }
    }

    private static synchronized void save(ModConfig config) {
        if (config == null) {
            return;
        }

        try {
            config.save();
        } catch (RuntimeException exception) {
            LOGGER.error("Could not save config to {}", config.getFullPath(), exception);
        }
    }
}
