// Stand-in for Minecraft 1.18.2's GuiEventListener: a GUI element that may take keys, typed characters and clicks.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** keyPressed */
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped */
    default boolean m_5534_(char character, int modifiers) {
        return false;
    }

    /** mouseClicked */
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }
}
