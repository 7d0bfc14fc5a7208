// Stand-in for Minecraft 1.18.2's NarratableEntry: something the narrator can read out.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    /** narrationPriority */
    NarrationPriority m_142684_();

    /** updateNarration */
    void m_142291_(NarrationElementOutput output);

    enum NarrationPriority {
        NONE,
        FOCUSED
    }
}
