// Stand-in for Forge 1.18.2's ConfigGuiHandler: the extension point through which a mod offers its config screen to
// the mod list.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ConfigGuiHandler {
    public record ConfigGuiFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
    }
}
