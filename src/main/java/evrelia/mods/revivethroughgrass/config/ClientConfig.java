/*
 * Declares the client-only Forge config for how a valid pass-through revive target is outlined.
 * The static block builds the spec and the value handles from one builder in one pass, so each
 * handle reads the key it declared. ConfigReloader identifies this config by comparing the SPEC
 * reference. Every key sits under the "visuals" section.
 */
package evrelia.mods.revivethroughgrass.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class ClientConfig {
    public static final HighlightMode DEFAULT_HIGHLIGHT_MODE = HighlightMode.COLORED;
    /**
     * The RGB value 0x33FF33 splits into red 0x33, green 0xFF and blue 0x33.
     */
    public static final int DEFAULT_HIGHLIGHT_COLOR = 0x33FF33;
    public static final HighlightAnimation DEFAULT_HIGHLIGHT_ANIMATION = HighlightAnimation.PULSATING;

    public static final Values VALUES;
    public static final ForgeConfigSpec SPEC;

    static {
        // configure runs the Values constructor with the builder and returns both the filled
        // Values and the finished spec, so VALUES and SPEC are always a matching pair.
        Pair<Values, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Values::new);
        VALUES = pair.getLeft();
        SPEC = pair.getRight();
    }

    private ClientConfig() {
    }

    public static final class Values {
        public final ForgeConfigSpec.EnumValue<HighlightMode> highlightMode;
        public final ForgeConfigSpec.IntValue highlightColor;
        public final ForgeConfigSpec.EnumValue<HighlightAnimation> highlightAnimation;

        private Values(ForgeConfigSpec.Builder builder) {
            builder.comment("Local visual preferences. These values never alter the server's revive policy.")
                    .push("visuals");

            highlightMode = builder.comment(
                    "COLORED replaces the vanilla outline with the configured color.",
                    "HIDDEN draws no block outline for a valid pass-through revive target.",
                    "VANILLA leaves Minecraft's ordinary block outline completely unchanged.")
                    .defineEnum("highlight_mode", DEFAULT_HIGHLIGHT_MODE);

            highlightColor = builder.comment(
                    "Outline RGB color as a 24-bit integer. TOML hexadecimal values such as 0x33FF33 are supported.")
                    .defineInRange("highlight_color", DEFAULT_HIGHLIGHT_COLOR, 0, 0xFFFFFF);

            highlightAnimation = builder.comment(
                    "PERSISTENT keeps the configured color; PULSATING fades smoothly between black and that color.")
                    .defineEnum("highlight_animation", DEFAULT_HIGHLIGHT_ANIMATION);

            // Closes the "visuals" section opened above; without the pop, any key defined later
            // would be nested inside it.
            builder.pop();
        }
    }
}
