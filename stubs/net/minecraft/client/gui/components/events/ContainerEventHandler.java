// Stand-in for Minecraft 1.18.2's ContainerEventHandler: a GUI element with children that passes keys and typed
// characters to its focused child.
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
    /** children */
    List<? extends GuiEventListener> m_6702_();

    /** getFocused */
    GuiEventListener m_7222_();

    /** setFocused */
    void m_7522_(GuiEventListener focused);

    /** isDragging */
    boolean m_7282_();

    /** setDragging */
    void m_7897_(boolean dragging);

    @Override
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        GuiEventListener focused = m_7222_();
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean m_5534_(char character, int modifiers) {
        GuiEventListener focused = m_7222_();
        return focused != null && focused.m_5534_(character, modifiers);
    }
}
