/*
 * Runs a client config reload and, when a local player exists, tells the player in chat whether it
 * worked.
 */
package evrelia.mods.revivethroughgrass.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import evrelia.mods.revivethroughgrass.config.ConfigReloader;

/**
 * Reloads the client-side config file and reports the result to the local player.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientConfigReloadHandler {
    private ClientConfigReloadHandler() {
    }

    public static void reloadFromCommand() {
        Minecraft minecraft = Minecraft.m_91087_();
        boolean reloaded = ConfigReloader.reloadClient();
        // With no player, for example outside a world, the reload still runs but its result is
        // shown nowhere.
        if (minecraft.f_91074_ != null) {
            String message = reloaded
                    ? "Revive Through Grass! client config reloaded."
                    : "Revive Through Grass! could not reload the client config.";
            minecraft.f_91074_.m_5661_(new TextComponent(message), false);
        }
    }
}
