/*
 * The three outline styles that ClientConfig lets the player choose for a pass-through revive
 * target.
 */
package evrelia.mods.revivethroughgrass.config;

public enum HighlightMode {
    COLORED,
    HIDDEN,
    VANILLA
}
