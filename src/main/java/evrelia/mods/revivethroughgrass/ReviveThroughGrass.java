/*
 * Sets the mod up once: it registers a common config under its own file name and a client config,
 * hooks config load and reload events on the mod bus, starts networking, registers the server
 * event handler on the Forge bus and runs the client bootstrap only on the client. Each config
 * that loads or reloads is passed to the reloader for tracking, and only the server spec also
 * rebuilds the active policy.
 */
package evrelia.mods.revivethroughgrass;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import evrelia.mods.revivethroughgrass.client.ClientBootstrap;
import evrelia.mods.revivethroughgrass.config.ClientConfig;
import evrelia.mods.revivethroughgrass.config.ConfigReloader;
import evrelia.mods.revivethroughgrass.config.ServerConfig;
import evrelia.mods.revivethroughgrass.network.ModNetwork;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;
import evrelia.mods.revivethroughgrass.server.ServerEvents;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ReviveThroughGrass {
    public static final String MOD_ID = "revive_through_grass";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);
    /**
     * Read and written only inside the synchronized init, and set only after every registration
     * step; a call that throws part way leaves it false, so a later call repeats all steps.
     */
    private static boolean initialized;

    private ReviveThroughGrass() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ServerConfig.SPEC, MOD_ID + "-server.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(ReviveThroughGrass::onConfigLoaded);
        modBus.addListener(ReviveThroughGrass::onConfigReloaded);

        ModNetwork.initialize();
        MinecraftForge.EVENT_BUS.register(new ServerEvents());
        // Keep server classes blissfully unaware of client-only imports.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientBootstrap::initialize);

        initialized = true;
        LOGGER.info("Initialized Revive Through Grass!");
    }

    private static void onConfigLoaded(ModConfigEvent.Loading event) {
        trackAndApply(event.getConfig());
    }

    private static void onConfigReloaded(ModConfigEvent.Reloading event) {
        trackAndApply(event.getConfig());
    }

    private static void trackAndApply(ModConfig config) {
        ConfigReloader.track(config);
        // Compares against the spec object itself, so the client config is tracked but never
        // triggers a policy rebuild.
        if (config.getSpec() == ServerConfig.SPEC) {
            PolicyManager.reloadFromConfig();
        }
    }
}
