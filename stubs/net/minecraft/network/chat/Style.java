// Stand-in for Minecraft 1.18.2's Style: text styling; this stand-in only has the empty style.
package net.minecraft.network.chat;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style();

    private Style() {
    }
}
