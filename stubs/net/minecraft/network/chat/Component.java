// Stand-in for Minecraft 1.18.2's Component: a piece of chat or screen text.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
}
