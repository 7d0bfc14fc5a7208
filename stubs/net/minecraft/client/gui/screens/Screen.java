// Stand-in for Minecraft 1.18.2's Screen: a GUI screen with a width; this plain screen draws nothing, its title included.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    /** width */
    public int f_96543_ = 320;

    public Screen(Component title) {
    }
}
