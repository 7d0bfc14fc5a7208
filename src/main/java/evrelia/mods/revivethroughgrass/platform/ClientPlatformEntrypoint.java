/*
 * Declares the client-only entrypoint; when the loader constructs it, client bootstrap
 * initialization runs.
 */
package evrelia.mods.revivethroughgrass.platform;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

import evrelia.mods.revivethroughgrass.client.ClientBootstrap;

@Mod(value = "revive_through_grass", dist = Dist.CLIENT)
public final class ClientPlatformEntrypoint {
    public ClientPlatformEntrypoint() {
        ClientBootstrap.initialize();
    }
}
