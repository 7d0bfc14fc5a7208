// Stand-in for Minecraft 1.18.2's Button: a widget that runs its action when clicked while active.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** onPress */
    public void m_5691_() {
        onPress.onPress(this);
    }

    /** mouseClicked: presses the button when it is active and the point is inside it. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_93623_ && isInside(mouseX, mouseY)) {
            m_5691_();
            return true;
        }
        return false;
    }

    public interface OnPress {
        void onPress(Button button);
    }
}
