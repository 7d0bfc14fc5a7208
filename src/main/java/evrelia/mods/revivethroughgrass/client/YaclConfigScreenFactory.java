/*
 * Builds a YACL config screen whose client options (highlight mode, color, animation) and server
 * options (swing suppression, plant toggles, extra and blocked block lists) write through to
 * ClientConfig and ServerConfig. create builds the options and the screen, then a LiveSession that
 * remembers the last values written. While that screen is displayed, each applyLiveChanges call
 * pushes pending edits before the user saves; the session is dropped once the screen returns to
 * its parent or to none. Without a server config, server options show defaults and are read-only,
 * and server writes run on the integrated server thread when one exists.
 */
package evrelia.mods.revivethroughgrass.client;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.ListOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.ColorControllerBuilder;
import dev.isxander.yacl3.api.controller.DropdownStringControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import evrelia.mods.revivethroughgrass.config.ClientConfig;
import evrelia.mods.revivethroughgrass.config.ConfigReloader;
import evrelia.mods.revivethroughgrass.config.HighlightAnimation;
import evrelia.mods.revivethroughgrass.config.HighlightMode;
import evrelia.mods.revivethroughgrass.config.ServerConfig;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;

public final class YaclConfigScreenFactory {
    /**
     * Sorted ids of every registered block, built on first use and then reused. It is volatile so
     * a list built on one thread is seen fully built on another.
     */
    private static volatile List<String> registeredBlockIds;
    /**
     * Session of the most recently created screen; applyLiveChanges reads it and clears it once
     * that screen has been left.
     */
    private static LiveSession activeSession;

    private YaclConfigScreenFactory() {}

    public static Screen create(Screen parent) {
        var minecraft = Minecraft.getInstance();
        // Read once here: a false value marks every server option unavailable for this screen's
        // lifetime, although apply rechecks it before each server write.
        boolean serverConfigAvailable = ConfigReloader.hasServerConfig();
        boolean localServerRunning = minecraft.getSingleplayerServer() != null;
        var initialClient = ClientSettings.read();
        // Without a server config the screen shows ServerSettings.defaults() instead of live
        // values.
        var initialServer = serverConfigAvailable ? ServerSettings.read() : ServerSettings.defaults();

        var highlightMode = Option.<HighlightMode>createBuilder()
                .name(text("client.highlight_mode"))
                .description(description("client.highlight_mode.tooltip"))
                .binding(
                        ClientConfig.DEFAULT_HIGHLIGHT_MODE,
                        () -> ClientConfig.VALUES.highlightMode.get(),
                        ClientConfig.VALUES.highlightMode::set)
                .controller(option -> EnumControllerBuilder.create(option)
                        .enumClass(HighlightMode.class)
                        .valueFormatter(value ->
                                text("highlight_mode." + value.name().toLowerCase(Locale.ROOT))))
                .build();

        // The option works on java.awt.Color while the config stores a plain 0xRRGGBB int, so the
        // alpha byte is masked off in both directions.
        var highlightColor = Option.<Color>createBuilder()
                .name(text("client.highlight_color"))
                .description(description("client.highlight_color.tooltip"))
                .binding(
                        rgb(0x33_FF_33),
                        () -> rgb(ClientConfig.VALUES.highlightColor.get()),
                        value -> ClientConfig.VALUES.highlightColor.set(value.getRGB() & 0xFF_FF_FF))
                .controller(option -> ColorControllerBuilder.create(option).allowAlpha(false))
                .build();

        var highlightAnimation = Option.<HighlightAnimation>createBuilder()
                .name(text("client.highlight_animation"))
                .description(description("client.highlight_animation.tooltip"))
                .binding(
                        ClientConfig.DEFAULT_HIGHLIGHT_ANIMATION,
                        () -> ClientConfig.VALUES.highlightAnimation.get(),
                        ClientConfig.VALUES.highlightAnimation::set)
                .controller(option -> EnumControllerBuilder.create(option)
                        .enumClass(HighlightAnimation.class)
                        .valueFormatter(value -> text(value == HighlightAnimation.PULSATING
                                ? "animation.pulsating" : "animation.persistent")))
                .build();

        // Every toggle defaults to true, matching ServerSettings.defaults().
        var suppressHandSwingAnimation = serverToggle(
                "server.suppress_hand_swing_animation",
                true,
                serverConfigAvailable,
                () -> initialServer.suppressHandSwingAnimation,
                () -> ServerConfig.VALUES.suppressHandSwingAnimation.get(),
                ServerConfig.VALUES.suppressHandSwingAnimation::set);
        var grass = serverToggle(
                "server.grass",
                true,
                serverConfigAvailable,
                () -> initialServer.grass,
                () -> ServerConfig.VALUES.grass.get(),
                ServerConfig.VALUES.grass::set);
        var tallGrass = serverToggle(
                "server.tall_grass",
                true,
                serverConfigAvailable,
                () -> initialServer.tallGrass,
                () -> ServerConfig.VALUES.tallGrass.get(),
                ServerConfig.VALUES.tallGrass::set);
        var ferns = serverToggle(
                "server.ferns",
                true,
                serverConfigAvailable,
                () -> initialServer.ferns,
                () -> ServerConfig.VALUES.ferns.get(),
                ServerConfig.VALUES.ferns::set);
        var flowers = serverToggle(
                "server.flowers",
                true,
                serverConfigAvailable,
                () -> initialServer.flowers,
                () -> ServerConfig.VALUES.flowers.get(),
                ServerConfig.VALUES.flowers::set);
        // Both lists are copied on read and on write, so the option never shares a list instance
        // with ServerConfig.
        var additionalBlocks = serverBlockList(
                "server.additional_blocks",
                serverConfigAvailable,
                () -> initialServer.additionalBlocks,
                () -> copy(ServerConfig.VALUES.additionalBlocks.get()),
                value -> ServerConfig.VALUES.additionalBlocks.set(copy(value)));
        var blockedBlocks = serverBlockList(
                "server.blocked_blocks",
                serverConfigAvailable,
                () -> initialServer.blockedBlocks,
                () -> copy(ServerConfig.VALUES.blockedBlocks.get()),
                value -> ServerConfig.VALUES.blockedBlocks.set(copy(value)));

        var clientCategory = ConfigCategory.createBuilder()
                .name(text("category.client"))
                .option(highlightMode)
                .option(highlightColor)
                .option(highlightAnimation)
                .build();
        var serverCategory = ConfigCategory.createBuilder()
                .name(text("category.server"))
                .option(LabelOption.create(text("server.notice").copy().withStyle(ChatFormatting.GOLD)))
                .option(LabelOption.create(text(localServerRunning ? "server.status.hosting" : "server.status.profile")
                        .copy()
                        .withStyle(localServerRunning ? ChatFormatting.GREEN : ChatFormatting.AQUA)))
                .option(suppressHandSwingAnimation)
                .option(grass)
                .option(tallGrass)
                .option(ferns)
                .option(flowers)
                .group(additionalBlocks)
                .group(blockedBlocks)
                .build();
        // The save callback needs the session, but the session needs the generated screen. This
        // one-element array lets the lambda see the session assigned after generateScreen.
        var holder = new LiveSession[1];
        var yacl = YetAnotherConfigLib.createBuilder()
                .title(text("title"))
                .category(clientCategory)
                .category(serverCategory)
                .save(() -> {
                    // Saving forces both client and server values to be written, even when they
                    // match the last live apply.
                    if (holder[0] != null) {
                        holder[0].apply(true);
                    }
                })
                .build();
        Screen screen = yacl.generateScreen(parent);
        var session = new LiveSession(parent, screen, serverConfigAvailable,
                highlightMode, highlightColor, highlightAnimation,
                suppressHandSwingAnimation, grass, tallGrass, ferns, flowers,
                additionalBlocks, blockedBlocks,
                initialClient, initialServer);
        holder[0] = session;
        // Replaces any earlier session, so only the newest screen receives live updates.
        activeSession = session;
        return screen;
    }

    /**
     * Applies pending, unsaved edits of the active session without forcing a write. Values equal
     * to the last ones written are skipped inside apply.
     */
    public static void applyLiveChanges() {
        var session = activeSession;
        if (session == null) {
            return;
        }

        var current = Minecraft.getInstance().gui.screen();
        // Live edits apply only while this config screen itself is displayed. On any other screen,
        // such as one opened on top of it, the session is kept so updates resume on return.
        if (current == session.screen) {
            session.apply(false);
        } else if (current == null || current == session.parent) {
            activeSession = null;
        }
    }

    /**
     * Builds a boolean option that reads and writes the live server config when available.
     * Otherwise it displays unavailableValue, discards edits, and is shown as unavailable.
     */
    private static Option<Boolean> serverToggle(String key,
            boolean defaultValue,
            boolean available,
            Supplier<Boolean> unavailableValue,
            Supplier<Boolean> value,
            Consumer<Boolean> setter) {
        return Option.<Boolean>createBuilder()
                .name(text(key))
                .description(description(key + ".tooltip"))
                .binding(
                        defaultValue,
                        () -> available ? value.get() : unavailableValue.get(),
                        pending -> {
                            if (available) {
                                setter.accept(pending);
                            }
                        })
                .available(available)
                .controller(BooleanControllerBuilder::create)
                .build();
    }

    /**
     * Builds an editable list of block ids whose entries are chosen from the registered ids, with
     * new entries appended at the end.
     */
    private static ListOption<String> serverBlockList(String key,
            boolean available,
            Supplier<List<String>> unavailableValue,
            Supplier<List<String>> value,
            Consumer<List<String>> setter) {
        var builder = ListOption.<String>createBuilder()
                .name(text(key))
                .description(description(key + ".tooltip"))
                .binding(
                        Collections.emptyList(),
                        () -> available ? copy(value.get()) : copy(unavailableValue.get()),
                        pending -> {
                            // The whole list is written only when every entry is a non-empty,
                            // parseable id. For example, a freshly inserted entry still holding
                            // the initial empty string makes the list invalid, so nothing is
                            // written until it is filled in.
                            if (available && validBlockIds(pending)) {
                                setter.accept(copy(pending));
                            }
                        })
                .initial("")
                .insertEntriesAtEnd(true)
                .collapsed(false)
                .available(available);
        // The dropdown offers only registered block ids and accepts neither empty nor free-typed
        // values.
        builder.controller(option -> DropdownStringControllerBuilder.create(option)
                .values(registeredBlockIds())
                .allowEmptyValue(false)
                .allowAnyValue(false));
        return builder.build();
    }

    private static OptionDescription description(String suffix) {
        return OptionDescription.of(text(suffix));
    }

    private static Component text(String suffix) {
        return Component.translatable("revive_through_grass.config." + suffix);
    }

    /**
     * Drops any alpha bits so the Color is built from RGB only; for example, 0xFF33FF33 becomes
     * 0x33FF33.
     */
    private static Color rgb(int value) {
        return new Color(value & 0xFF_FF_FF);
    }

    /**
     * Each block registry key is turned into its string form and sorted. If two threads race on
     * the first call, each builds an equal list and either result may be kept.
     */
    private static List<String> registeredBlockIds() {
        var ids = registeredBlockIds;
        if (ids == null) {
            ids = BuiltInRegistries.BLOCK.keySet().stream()
                    .map(Object::toString)
                    .sorted()
                    .collect(Collectors.toList());
            registeredBlockIds = Collections.unmodifiableList(ids);
        }
        return ids;
    }

    /**
     * Identifier.tryParse returns null for a string that is not a valid identifier, which rejects
     * it here.
     */
    private static boolean validBlockId(String value) {
        return value != null && !value.isEmpty() && Identifier.tryParse(value) != null;
    }

    private static boolean validBlockIds(List<String> values) {
        return values != null && values.stream()
                .allMatch(YaclConfigScreenFactory::validBlockId);
    }

    /**
     * Returns a new mutable ArrayList so the caller and the source never share a list.
     */
    private static List<String> copy(List<? extends String> values) {
        return new ArrayList<>(values);
    }

    /**
     * Ties one generated screen to its options and to the last client and server values written,
     * so repeated live applies write only when something changed.
     */
    private static final class LiveSession {
        private final Screen parent;
        private final Screen screen;
        private final boolean serverConfigAvailable;
        private final Option<HighlightMode> highlightMode;
        private final Option<Color> highlightColor;
        private final Option<HighlightAnimation> highlightAnimation;
        private final Option<Boolean> suppressHandSwingAnimation;
        private final Option<Boolean> grass;
        private final Option<Boolean> tallGrass;
        private final Option<Boolean> ferns;
        private final Option<Boolean> flowers;
        private final ListOption<String> additionalBlocks;
        private final ListOption<String> blockedBlocks;
        /**
         * These start as the values read when the screen was created and are replaced after each
         * write.
         */
        private ClientSettings lastClient;
        private ServerSettings lastServer;

        private LiveSession(Screen parent,
                Screen screen,
                boolean serverConfigAvailable,
                Option<HighlightMode> highlightMode,
                Option<Color> highlightColor,
                Option<HighlightAnimation> highlightAnimation,
                Option<Boolean> suppressHandSwingAnimation,
                Option<Boolean> grass,
                Option<Boolean> tallGrass,
                Option<Boolean> ferns,
                Option<Boolean> flowers,
                ListOption<String> additionalBlocks,
                ListOption<String> blockedBlocks,
                ClientSettings lastClient,
                ServerSettings lastServer) {
            this.parent = parent;
            this.screen = screen;
            this.serverConfigAvailable = serverConfigAvailable;
            this.highlightMode = highlightMode;
            this.highlightColor = highlightColor;
            this.highlightAnimation = highlightAnimation;
            this.suppressHandSwingAnimation = suppressHandSwingAnimation;
            this.grass = grass;
            this.tallGrass = tallGrass;
            this.ferns = ferns;
            this.flowers = flowers;
            this.additionalBlocks = additionalBlocks;
            this.blockedBlocks = blockedBlocks;
            this.lastClient = lastClient;
            this.lastServer = lastServer;
        }

        /**
         * Builds snapshots from the options' pending values and writes the client part, then the
         * server part. Each is written only when forceSave is set or it differs from the last
         * write.
         */
        private void apply(boolean forceSave) {
            var client = new ClientSettings(
                    highlightMode.pendingValue(),
                    highlightColor.pendingValue().getRGB() & 0xFF_FF_FF,
                    highlightAnimation.pendingValue());
            // Client values are set and saved at once on the calling thread.
            if (forceSave || !client.equals(lastClient)) {
                client.apply();
                ConfigReloader.saveClient();
                lastClient = client;
            }

            // Server values are skipped when the screen opened without a server config or the
            // config is no longer present; client changes above are already written by then.
            if (!serverConfigAvailable || !ConfigReloader.hasServerConfig()) {
                return;
            }

            var pendingAdditional = copy(additionalBlocks.pendingValue());
            var pendingBlocked = copy(blockedBlocks.pendingValue());
            // An invalid entry in either list holds back the whole server update, including the
            // toggles, until both lists are valid.
            if (!validBlockIds(pendingAdditional) || !validBlockIds(pendingBlocked)) {
                return;
            }

            var server = new ServerSettings(
                    suppressHandSwingAnimation.pendingValue(),
                    grass.pendingValue(),
                    tallGrass.pendingValue(),
                    ferns.pendingValue(),
                    flowers.pendingValue(),
                    pendingAdditional,
                    pendingBlocked);
            if (forceSave || !server.equals(lastServer)) {
                // lastServer is updated before the write is queued, so later calls with the same
                // values do not queue it again.
                lastServer = server;
                // With an integrated server, the write and policy reload are handed to the server
                // thread through execute; otherwise they run directly on the calling thread.
                IntegratedServer integratedServer = Minecraft.getInstance().getSingleplayerServer();
                if (integratedServer == null) {
                    server.applyAndSync();
                } else {
                    integratedServer.execute(server::applyAndSync);
                }
            }
        }
    }

    /**
     * Snapshot of the three client options, compared by value to detect changes between live
     * applies.
     */
    private static final class ClientSettings {
        private final HighlightMode highlightMode;
        private final int highlightColor;
        private final HighlightAnimation highlightAnimation;

        private ClientSettings(HighlightMode highlightMode,
                int highlightColor,
                HighlightAnimation highlightAnimation) {
            this.highlightMode = highlightMode;
            this.highlightColor = highlightColor;
            this.highlightAnimation = highlightAnimation;
        }

        /**
         * Current ClientConfig values, used as the first baseline for change detection.
         */
        private static ClientSettings read() {
            return new ClientSettings(
                    ClientConfig.VALUES.highlightMode.get(),
                    ClientConfig.VALUES.highlightColor.get(),
                    ClientConfig.VALUES.highlightAnimation.get());
        }

        private void apply() {
            ClientConfig.VALUES.highlightMode.set(highlightMode);
            ClientConfig.VALUES.highlightColor.set(highlightColor);
            ClientConfig.VALUES.highlightAnimation.set(highlightAnimation);
        }

        /**
         * Enums are compared by identity and the color as a raw RGB int.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (!(object instanceof ClientSettings other)) return false;
            return highlightMode == other.highlightMode
                    && highlightColor == other.highlightColor
                    && highlightAnimation == other.highlightAnimation;
        }

        @Override
        public int hashCode() {
            return Objects.hash(highlightMode, highlightColor, highlightAnimation);
        }
    }

    /**
     * Snapshot of the server options. Its lists are compared with List.equals, so the same ids in
     * a different order count as a change.
     */
    private static final class ServerSettings {
        private final boolean suppressHandSwingAnimation;
        private final boolean grass;
        private final boolean tallGrass;
        private final boolean ferns;
        private final boolean flowers;
        private final List<String> additionalBlocks;
        private final List<String> blockedBlocks;

        private ServerSettings(boolean suppressHandSwingAnimation,
                boolean grass,
                boolean tallGrass,
                boolean ferns,
                boolean flowers,
                List<String> additionalBlocks,
                List<String> blockedBlocks) {
            this.suppressHandSwingAnimation = suppressHandSwingAnimation;
            this.grass = grass;
            this.tallGrass = tallGrass;
            this.ferns = ferns;
            this.flowers = flowers;
            this.additionalBlocks = additionalBlocks;
            this.blockedBlocks = blockedBlocks;
        }

        /**
         * The lists are copied so later edits to ServerConfig cannot alter this baseline.
         */
        private static ServerSettings read() {
            return new ServerSettings(
                    ServerConfig.VALUES.suppressHandSwingAnimation.get(),
                    ServerConfig.VALUES.grass.get(),
                    ServerConfig.VALUES.tallGrass.get(),
                    ServerConfig.VALUES.ferns.get(),
                    ServerConfig.VALUES.flowers.get(),
                    copy(ServerConfig.VALUES.additionalBlocks.get()),
                    copy(ServerConfig.VALUES.blockedBlocks.get()));
        }

        /**
         * All toggles on and both lists empty; these are the values displayed when no server
         * config is available.
         */
        private static ServerSettings defaults() {
            return new ServerSettings(true, true, true, true, true, Collections.emptyList(), Collections.emptyList());
        }

        /**
         * Writes every value into ServerConfig, saves, then reloads the policy from config. The
         * reload must come after the sets so it sees the new values.
         */
        private void applyAndSync() {
            ServerConfig.VALUES.suppressHandSwingAnimation.set(suppressHandSwingAnimation);
            ServerConfig.VALUES.grass.set(grass);
            ServerConfig.VALUES.tallGrass.set(tallGrass);
            ServerConfig.VALUES.ferns.set(ferns);
            ServerConfig.VALUES.flowers.set(flowers);
            ServerConfig.VALUES.additionalBlocks.set(copy(additionalBlocks));
            ServerConfig.VALUES.blockedBlocks.set(copy(blockedBlocks));
            ConfigReloader.saveServer();
            PolicyManager.reloadFromConfig();
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (!(object instanceof ServerSettings other)) return false;
            return suppressHandSwingAnimation == other.suppressHandSwingAnimation
                    && grass == other.grass
                    && tallGrass == other.tallGrass
                    && ferns == other.ferns
                    && flowers == other.flowers
                    && additionalBlocks.equals(other.additionalBlocks)
                    && blockedBlocks.equals(other.blockedBlocks);
        }

        @Override
        public int hashCode() {
            return Objects.hash(
                    suppressHandSwingAnimation,
                    grass,
                    tallGrass,
                    ferns,
                    flowers,
                    additionalBlocks,
                    blockedBlocks);
        }
    }
}
