// Stand-in for Minecraft 1.18.2's NarrationElementOutput: receives the text a narratable entry reads out.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    /** add */
    void m_169146_(NarratedElementType type, Component text);
}
