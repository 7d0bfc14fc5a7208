/*
 * Declares the server-side Forge config that decides which blocks may be looked through when
 * reviving, and whether the hand swing is suppressed. As in ClientConfig, the static block builds
 * the value handles and SPEC together from one builder. ConfigReloader matches this config by the
 * SPEC reference. The keys fall into two sections: "behavior" holds suppress_hand_swing_animation,
 * and "pass_through" holds four on/off block categories plus two lists of block ids. The
 * categories and both lists are plain values here; the pass-through rules their comments describe
 * are applied elsewhere.
 */
package evrelia.mods.revivethroughgrass.config;

import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class ServerConfig {
    /**
     * Each default is true, so a freshly written config enables hand-swing suppression and all
     * four block categories.
     */
    public static final boolean DEFAULT_SUPPRESS_HAND_SWING_ANIMATION = true;
    public static final boolean DEFAULT_GRASS = true;
    public static final boolean DEFAULT_TALL_GRASS = true;
    public static final boolean DEFAULT_FERNS = true;
    public static final boolean DEFAULT_FLOWERS = true;

    public static final Values VALUES;
    public static final ForgeConfigSpec SPEC;

    static {
        // configure runs the Values constructor and returns both halves; VALUES and SPEC must come
        // from the same call to stay consistent.
        Pair<Values, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Values::new);
        VALUES = pair.getLeft();
        SPEC = pair.getRight();
    }

    private ServerConfig() {
    }

    public static final class Values {
        public final ForgeConfigSpec.BooleanValue suppressHandSwingAnimation;

        public final ForgeConfigSpec.BooleanValue grass;
        public final ForgeConfigSpec.BooleanValue tallGrass;
        public final ForgeConfigSpec.BooleanValue ferns;
        public final ForgeConfigSpec.BooleanValue flowers;
        /**
         * The wildcard element type matches what defineListAllowEmpty returns; callers read the
         * list only as strings.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> additionalBlocks;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> blockedBlocks;

        private Values(ForgeConfigSpec.Builder builder) {
            builder.comment(
                    "Server-authoritative behavior for Revive Through Grass! revive attempts.",
                    "These values are synchronized to connected clients.")
                    .push("behavior");
            suppressHandSwingAnimation = builder
                    .comment("Prevent the helper's hand-swing animation when starting a valid revive through an allowed block.")
                    .define("suppress_hand_swing_animation", DEFAULT_SUPPRESS_HAND_SWING_ANIMATION);
            // Closes "behavior" before "pass_through" is opened, so the two sections are siblings
            // rather than nested.
            builder.pop();

            builder.comment(
                    "Server-authoritative blocks that may be ignored only while targeting a downed PlayerRevive player.",
                    "A configured block must also have no collision shape, no fluid, and no block entity at runtime.")
                    .push("pass_through");

            grass = builder.comment("Allow short grass (minecraft:grass).")
                    .define("grass", DEFAULT_GRASS);
            tallGrass = builder.comment("Allow tall grass (minecraft:tall_grass).")
                    .define("tall_grass", DEFAULT_TALL_GRASS);
            ferns = builder.comment("Allow ferns and large ferns.")
                    .define("ferns", DEFAULT_FERNS);
            flowers = builder.comment("Allow ordinary vanilla flowers, including the wither rose.")
                    .define("flowers", DEFAULT_FLOWERS);
            // defineListAllowEmpty takes the key as a one-element path, a supplier for the empty
            // default and an element validator. An empty list is valid, and an element that is not
            // a String fails validation.
            additionalBlocks = builder.comment(
                    "Additional namespaced block IDs to allow, for example \"examplemod:small_plant\".",
                    "The order is preserved. Unknown, malformed, solid, fluid-containing, or block-entity entries are ignored.")
                    .defineListAllowEmpty(
                            Collections.singletonList("additional_blocks"),
                            Collections::emptyList,
                            value -> value instanceof String);
            // Uses the same definition as additional_blocks: an empty list by default and
            // String-only elements.
            blockedBlocks = builder.comment(
                    "Namespaced block IDs that must remain blocked. The order is preserved.",
                    "This list overrides categories and additional_blocks.")
                    .defineListAllowEmpty(
                            Collections.singletonList("blocked_blocks"),
                            Collections::emptyList,
                            value -> value instanceof String);

            // Closes "pass_through", so the builder ends back at the top level.
            builder.pop();
        }
    }
}
