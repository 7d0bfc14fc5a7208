// Stand-in for Minecraft 1.18.2's NarratedElementType: the kind of a narrated piece of text.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
