package evrelia.mods.revivethroughgrass.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.ConfigGuiHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Client-only setup, run by ReviveThroughGrass.init on the client dist.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientBootstrap {
    private ClientBootstrap() {
    }

    public static void initialize() {
        // The handlers are instance methods, so an instance is registered.
        MinecraftForge.EVENT_BUS.register(new ClientEvents());
        ModLoadingContext.get().registerExtensionPoint(ConfigGuiHandler.ConfigGuiFactory.class,
                () -> new ConfigGuiHandler.ConfigGuiFactory((minecraft, parent) -> ClothConfigScreenFactory.create(parent)));
    }
}
