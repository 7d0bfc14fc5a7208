// Stand-in for Minecraft 1.18.2's NarratorChatListener: only its empty NO_TITLE text.
package net.minecraft.client.gui.chat;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

public final class NarratorChatListener {
    /** NO_TITLE */
    public static final Component f_93310_ = new TextComponent("");

    private NarratorChatListener() {
    }
}
