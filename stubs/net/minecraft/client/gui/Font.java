// Stand-in for Minecraft 1.18.2's Font: a plain font in which every character is 6 px wide; drawing text draws nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

public class Font {
    private final StringSplitter splitter = new StringSplitter();

    /** getSplitter */
    public StringSplitter m_92865_() {
        return splitter;
    }

    /** drawShadow: draws nothing here and returns the x where the text ends. */
    public int m_92763_(PoseStack poseStack, Component text, float x, float y, int colour) {
        return (int) x + text.getString().length() * StringSplitter.CHAR_WIDTH;
    }
}
