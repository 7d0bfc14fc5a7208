// Stand-in for Minecraft 1.18.2's AbstractWidget: a GUI widget with a box, a message and hovered, active and focused
// states; rendering it notes whether the mouse is over it and then draws the widget, which draws nothing here.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    /** x */
    public int f_93620_;
    /** y */
    public int f_93621_;
    /** width */
    public int f_93618_;
    /** height */
    public int f_93619_;
    /** isHovered */
    protected boolean f_93622_;
    /** active */
    public boolean f_93623_ = true;
    protected boolean focused;
    private final Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** setWidth */
    public void m_93674_(int width) {
        this.f_93618_ = width;
    }

    /** isFocused */
    public boolean m_93696_() {
        return focused;
    }

    /** render */
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        f_93622_ = isInside(mouseX, mouseY);
        m_6303_(poseStack, mouseX, mouseY, partialTick);
    }

    /** renderButton */
    public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    protected boolean isInside(double mouseX, double mouseY) {
        return mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
    }
}
