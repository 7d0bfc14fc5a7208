/*
 * Builds a Cloth Config screen with a client category for the highlight settings and a server
 * category for pass-through toggles and two block id lists, and writes edits back to the Forge
 * specs while the screen is still open. create reads the current values, builds entries whose save
 * consumers do nothing, and records a LiveSession both in the static activeSession and in the
 * saving runnable. Each applyLiveChanges call while that screen is shown ticks the block list
 * fields and writes only values that differ from the session's last snapshot; the screen's save
 * button forces a full write. Server values are editable only when a server config exists, and
 * their writes run on the integrated server thread when one is running.
 */
package evrelia.mods.revivethroughgrass.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import me.shedaniel.clothconfig2.gui.entries.ColorEntry;
import me.shedaniel.clothconfig2.gui.entries.EnumListEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import evrelia.mods.revivethroughgrass.config.ClientConfig;
import evrelia.mods.revivethroughgrass.config.ConfigReloader;
import evrelia.mods.revivethroughgrass.config.HighlightAnimation;
import evrelia.mods.revivethroughgrass.config.HighlightMode;
import evrelia.mods.revivethroughgrass.config.ServerConfig;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;

/**
 * Has only static members; activeSession is its one piece of mutable state, and each create call
 * replaces it.
 */
@OnlyIn(Dist.CLIENT)
public final class ClothConfigScreenFactory {
	/**
	 * Session of the most recently created config screen.
	 *
	 * <p>It holds the screen's entries and the last applied values so that edits can be written back to the backing
	 * Forge specs while the screen is still open.
	 */
	private static LiveSession activeSession;

	private ClothConfigScreenFactory() {
	}

	/**
	 * The values read here become the session's baseline, so apply(false) writes nothing until
	 * some entry differs from them.
	 */
	public static Screen create(Screen parent) {
		Minecraft minecraft = Minecraft.m_91087_();

		// Decides both whether server entries can be edited and whether the session ever writes
		// server values.
		boolean editableServerConfig = ConfigReloader.hasServerConfig();
		// Only picks the status text and its colour below; it does not affect editability.
		boolean localServerRunning = minecraft.m_91092_() != null;

		ClientSettings clientSettings = ClientSettings.read();
		// Without a server config the server entries show defaults and empty lists; they are
		// locked, so those values are never applied.
		ServerSettings serverSettings = editableServerConfig ? ServerSettings.read() : ServerSettings.defaults();

		ConfigBuilder builder = ConfigBuilder.create().setParentScreen(parent).setTitle(text("title")).setDoesConfirmSave(false)
			.setAlwaysShowTabs(true);
		ConfigEntryBuilder entries = builder.entryBuilder();

		ConfigCategory clientCategory = builder.getOrCreateCategory(text("category.client"));
		EnumListEntry<HighlightMode> highlightMode = entries.startEnumSelector(text("client.highlight_mode"), HighlightMode.class, clientSettings.highlightMode)
			.setDefaultValue(ClientConfig.DEFAULT_HIGHLIGHT_MODE)
			.setEnumNameProvider(value -> text("highlight_mode." + value.name().toLowerCase(Locale.ROOT)))
			.setTooltip(wrappedTooltip("client.highlight_mode.tooltip"))
			.setSaveConsumer(value -> {})
			.build();
		ColorEntry highlightColor = entries.startColorField(text("client.highlight_color"), clientSettings.highlightColor)
			.setAlphaMode(false)
			.setDefaultValue(ClientConfig.DEFAULT_HIGHLIGHT_COLOR)
			.setTooltip(wrappedTooltip("client.highlight_color.tooltip"))
			.setSaveConsumer(value -> {})
			.build();
		EnumListEntry<HighlightAnimation> highlightAnimation = entries.startEnumSelector(text("client.highlight_animation"), HighlightAnimation.class, clientSettings.highlightAnimation)
			.setDefaultValue(ClientConfig.DEFAULT_HIGHLIGHT_ANIMATION)
			.setEnumNameProvider(value -> text(value == HighlightAnimation.PULSATING ? "animation.pulsating" : "animation.persistent"))
			.setTooltip(wrappedTooltip("client.highlight_animation.tooltip"))
			.setSaveConsumer(value -> {})
			.build();

		clientCategory.addEntry(highlightMode);
		clientCategory.addEntry(highlightColor);
		clientCategory.addEntry(highlightAnimation);

		ConfigCategory serverCategory = builder.getOrCreateCategory(text("category.server"));
		serverCategory.addEntry(entries.startTextDescription(text("server.notice")).setColor(0xE6B84A).build());
		// Shows the hosting notice when an integrated server exists, otherwise the profile notice.
		serverCategory.addEntry(entries.startTextDescription(text(localServerRunning ? "server.status.hosting" : "server.status.profile"))
			.setColor(localServerRunning ? 0x55FF55 : 0x77AAFF)
			.build());

		BooleanListEntry suppressHandSwingAnimation = serverToggle(entries, "server.suppress_hand_swing_animation", serverSettings.suppressHandSwingAnimation, ServerConfig.DEFAULT_SUPPRESS_HAND_SWING_ANIMATION, editableServerConfig);
		BooleanListEntry grass = serverToggle(entries, "server.grass", serverSettings.grass, ServerConfig.DEFAULT_GRASS, editableServerConfig);
		BooleanListEntry tallGrass = serverToggle(entries, "server.tall_grass", serverSettings.tallGrass, ServerConfig.DEFAULT_TALL_GRASS, editableServerConfig);
		BooleanListEntry ferns = serverToggle(entries, "server.ferns", serverSettings.ferns, ServerConfig.DEFAULT_FERNS, editableServerConfig);
		BooleanListEntry flowers = serverToggle(entries, "server.flowers", serverSettings.flowers, ServerConfig.DEFAULT_FLOWERS, editableServerConfig);

		BlockIdListEntry additionalBlocks = serverBlockList(entries, "server.additional_blocks", serverSettings.additionalBlocks, editableServerConfig);
		BlockIdListEntry blockedBlocks = serverBlockList(entries, "server.blocked_blocks", serverSettings.blockedBlocks, editableServerConfig);

		serverCategory.addEntry(suppressHandSwingAnimation);
		serverCategory.addEntry(grass);
		serverCategory.addEntry(tallGrass);
		serverCategory.addEntry(ferns);
		serverCategory.addEntry(flowers);
		serverCategory.addEntry(additionalBlocks);
		serverCategory.addEntry(blockedBlocks);

		// The saving runnable is registered before the screen and session exist, so a one-element
		// array lets the lambda see the session assigned later; if save ran before that, it would
		// do nothing.
		LiveSession[] sessionRef = new LiveSession[1];
		builder.setSavingRunnable(() -> {
			if (sessionRef[0] != null) {
				// A save forces a write of every value, even ones the live updates already
				// applied.
				sessionRef[0].apply(true);
			}
		});

		Screen screen = builder.build();
		LiveSession session = new LiveSession(
			parent,
			screen,
			editableServerConfig,
			highlightMode,
			highlightColor,
			highlightAnimation,
			suppressHandSwingAnimation,
			grass,
			tallGrass,
			ferns,
			flowers,
			additionalBlocks,
			blockedBlocks,
			clientSettings,
			serverSettings);
		sessionRef[0] = session;
		// A screen created earlier loses its live updates once this replaces it.
		activeSession = session;
		return screen;
	}

	/**
	 * Applies any changed values of the open config screen back to their backing specs.
	 *
	 * <p>Once the screen is no longer shown and the game has returned to no screen or to the parent screen, the
	 * session is dropped.
	 */
	public static void applyLiveChanges() {
		// Read into a local because the branch below may clear the static field.
		LiveSession session = activeSession;

		if (session == null) {
			return;
		}

		Screen currentScreen = Minecraft.m_91087_().f_91080_;

		// Live writes happen only while this session's own screen is current; any other screen
		// except none or the parent leaves the session kept but idle.
		if (currentScreen == session.screen) {
			session.tickFields();
			// Not forced, so only changed values are written and saved.
			session.apply(false);
		} else if (currentScreen == null || currentScreen == session.parent) {
			// The config screen has been closed, so the session is no longer needed.
			activeSession = null;
		}
	}

	/**
	 * Server toggles get a no-op save consumer like the client entries and are locked when no
	 * server config exists.
	 */
	private static BooleanListEntry serverToggle(ConfigEntryBuilder entries, String key, boolean value, boolean defaultValue, boolean editableServerConfig) {
		BooleanListEntry entry = entries.startBooleanToggle(text(key), value)
			.setDefaultValue(defaultValue)
			.setTooltip(wrappedTooltip(key + ".tooltip"))
			.setSaveConsumer(ignored -> {})
			.build();
		entry.setEditable(editableServerConfig);
		return entry;
	}

	private static BlockIdListEntry serverBlockList(ConfigEntryBuilder entries, String key, List<String> values, boolean editableServerConfig) {
		BlockIdListEntry entry = new BlockIdListEntry(text(key), values,
			() -> Optional.of(wrappedTooltip(key + ".tooltip")),
			defaults -> {},
			Collections::emptyList,
			entries.getResetButtonKey());
		// A cell error here makes apply keep the previous list instead of the edited one.
		entry.setCellErrorSupplier(ClothConfigScreenFactory::validateBlockId);
		entry.setEditable(editableServerConfig);
		return entry;
	}

	/**
	 * Rejects null, empty text and any value the resource location parse returns null for; for
	 * example "minecraft:grass" passes, while a value with a space fails.
	 */
	private static Optional<Component> validateBlockId(String value) {
		if (value == null || value.isEmpty() || ResourceLocation.m_135820_(value) == null) {
			return Optional.of(text("server.invalid_block_id"));
		}
		return Optional.empty();
	}

	/**
	 * Every key is placed under one prefix, so text("title") looks up
	 * "revive_through_grass.config.title".
	 */
	private static Component text(String key) {
		return new TranslatableComponent("revive_through_grass.config." + key);
	}

	private static Component literal(String value) {
		return new TextComponent(value);
	}

	/**
	 * Converts the vanilla wrapped tooltip lines into Component instances that Cloth Config can safely accept.
	 */
	private static Component[] wrappedTooltip(String key) {
		Minecraft minecraft = Minecraft.m_91087_();
		// With no screen open a width of 320 is assumed, which gives a wrap width of 140.
		int screenWidth = minecraft.f_91080_ == null ? 320 : minecraft.f_91080_.f_96543_;
		// Half the screen width less 40, clamped to 120..280: width 854 gives 407, clamped to 280;
		// width 200 gives 80, raised to 120.
		int wrapWidth = Math.max(120, Math.min(280, (screenWidth - 40) / 2));

		// Each wrapped line is turned back into a plain literal, so only its text survives and no
		// styling is kept.
		return minecraft.f_91062_.m_92865_()
			.m_92414_(text(key), wrapWidth, Style.f_131099_)
			.stream()
			.map(line -> literal(line.getString()))
			.toArray(Component[]::new);
	}

	/**
	 * Live state for an opened config screen.
	 *
	 * <p>{@link #tickFields()} ticks the block list entries. {@link #apply(boolean)} writes changed values (or all
	 * values when forced) back to Forge, saves them and, for server settings, reloads the pass-through policy.
	 */
	private static final class LiveSession {
		/**
		 * parent and screen let applyLiveChanges tell an open screen from a closed one.
		 */
		private final Screen parent;
		private final Screen screen;
		/**
		 * Captured when the screen was built; apply also checks the reloader again on every call.
		 */
		private final boolean serverConfigAvailable;
		private final EnumListEntry<HighlightMode> highlightMode;
		private final ColorEntry highlightColor;
		private final EnumListEntry<HighlightAnimation> highlightAnimation;
		private final BooleanListEntry suppressHandSwingAnimation;
		private final BooleanListEntry grass;
		private final BooleanListEntry tallGrass;
		private final BooleanListEntry ferns;
		private final BooleanListEntry flowers;
		private final BlockIdListEntry additionalBlocks;
		private final BlockIdListEntry blockedBlocks;
		/**
		 * Baselines for change detection, replaced each time a changed value is written.
		 */
		private ClientSettings lastClient;
		private ServerSettings lastServer;

		private LiveSession(
			Screen parent,
			Screen screen,
			boolean serverConfigAvailable,
			EnumListEntry<HighlightMode> highlightMode,
			ColorEntry highlightColor,
			EnumListEntry<HighlightAnimation> highlightAnimation,
			BooleanListEntry suppressHandSwingAnimation,
			BooleanListEntry grass,
			BooleanListEntry tallGrass,
			BooleanListEntry ferns,
			BooleanListEntry flowers,
			BlockIdListEntry additionalBlocks,
			BlockIdListEntry blockedBlocks,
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
		 * Ticks only the two block list entries; the other entries are not ticked here.
		 */
		private void tickFields() {
			additionalBlocks.tickFields();
			blockedBlocks.tickFields();
		}

		/**
		 * Compares a fresh snapshot of the entries with the last written one; force skips the
		 * comparison so every value is written.
		 */
		private void apply(boolean force) {
			ClientSettings client = new ClientSettings(
				highlightMode.getValue(),
				highlightColor.getError().isPresent() ? lastClient.highlightColor : highlightColor.getValue(),
				highlightAnimation.getValue());

			if (force || !client.equals(lastClient)) {
				client.apply();
				ConfigReloader.saveClient();
				lastClient = client;
			}

			// Returns before reading any server entry when no server config was present at
			// creation or none exists now.
			if (!serverConfigAvailable || !ConfigReloader.hasServerConfig()) {
				return;
			}

			ServerSettings server = new ServerSettings(
				suppressHandSwingAnimation.getValue(),
				grass.getValue(),
				tallGrass.getValue(),
				ferns.getValue(),
				flowers.getValue(),
				additionalBlocks.getError().isPresent() ? lastServer.additionalBlocks : new ArrayList<>(additionalBlocks.getValue()),
				blockedBlocks.getError().isPresent() ? lastServer.blockedBlocks : new ArrayList<>(blockedBlocks.getValue()));

			if (force || !server.equals(lastServer)) {
				// The baseline is updated before the write is queued, so a later call made before
				// the server thread runs it sees no change and queues nothing more.
				lastServer = server;
				IntegratedServer integratedServer = Minecraft.m_91087_().m_91092_();

				// Without an integrated server the write runs on this thread; otherwise it is
				// handed to the server with execute and runs there later.
				if (integratedServer == null) {
					server.applyAndSync();
				} else {
					integratedServer.execute(server::applyAndSync);
				}
			}
		}
	}

	/**
	 * Value snapshot of the three client settings; equals compares all three and drives the change
	 * check in apply.
	 */
	private static final class ClientSettings {
		private final HighlightMode highlightMode;
		private final int highlightColor;
		private final HighlightAnimation highlightAnimation;

		private ClientSettings(HighlightMode highlightMode, int highlightColor, HighlightAnimation highlightAnimation) {
			this.highlightMode = highlightMode;
			this.highlightColor = highlightColor;
			this.highlightAnimation = highlightAnimation;
		}

		private static ClientSettings read() {
			return new ClientSettings(
				ClientConfig.VALUES.highlightMode.get(),
				ClientConfig.VALUES.highlightColor.get(),
				ClientConfig.VALUES.highlightAnimation.get());
		}

		/**
		 * Sets the spec values only; saving is left to the caller.
		 */
		private void apply() {
			ClientConfig.VALUES.highlightMode.set(highlightMode);
			ClientConfig.VALUES.highlightColor.set(highlightColor);
			ClientConfig.VALUES.highlightAnimation.set(highlightAnimation);
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}

			if (!(other instanceof ClientSettings)) {
				return false;
			}

			ClientSettings that = (ClientSettings)other;
			return highlightMode == that.highlightMode
				&& highlightColor == that.highlightColor
				&& highlightAnimation == that.highlightAnimation;
		}

		@Override
		public int hashCode() {
			return Objects.hash(highlightMode, highlightColor, highlightAnimation);
		}
	}

	/**
	 * Value snapshot of the server settings; list fields compare element by element in order, so
	 * reordering a list also counts as a change.
	 */
	private static final class ServerSettings {
		private final boolean suppressHandSwingAnimation;
		private final boolean grass;
		private final boolean tallGrass;
		private final boolean ferns;
		private final boolean flowers;
		private final List<String> additionalBlocks;
		private final List<String> blockedBlocks;

		private ServerSettings(
			boolean suppressHandSwingAnimation,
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
		 * Lists are copied so the snapshot does not share the spec's lists.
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

		private static ServerSettings defaults() {
			// The config defaults with empty lists. Used only for display when no server config
			// exists, and never written.
			return new ServerSettings(
				ServerConfig.DEFAULT_SUPPRESS_HAND_SWING_ANIMATION,
				ServerConfig.DEFAULT_GRASS,
				ServerConfig.DEFAULT_TALL_GRASS,
				ServerConfig.DEFAULT_FERNS,
				ServerConfig.DEFAULT_FLOWERS,
				Collections.emptyList(),
				Collections.emptyList());
		}

		/**
		 * Every value is set before the save, and the policy reload comes last, after the save.
		 */
		private void applyAndSync() {
			ServerConfig.VALUES.suppressHandSwingAnimation.set(suppressHandSwingAnimation);
			ServerConfig.VALUES.grass.set(grass);
			ServerConfig.VALUES.tallGrass.set(tallGrass);
			ServerConfig.VALUES.ferns.set(ferns);
			ServerConfig.VALUES.flowers.set(flowers);
			// New lists are passed so the spec never holds this snapshot's lists, which remain the
			// session baseline.
			ServerConfig.VALUES.additionalBlocks.set(new ArrayList<>(additionalBlocks));
			ServerConfig.VALUES.blockedBlocks.set(new ArrayList<>(blockedBlocks));
			ConfigReloader.saveServer();
			PolicyManager.reloadFromConfig();
		}

		/**
		 * Turns the spec's List<? extends String> into a new List<String> that the snapshot owns.
		 */
		private static List<String> copy(List<? extends String> values) {
			return new ArrayList<>(values);
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}

			if (!(other instanceof ServerSettings)) {
				return false;
			}

			ServerSettings that = (ServerSettings)other;
			return suppressHandSwingAnimation == that.suppressHandSwingAnimation
				&& grass == that.grass
				&& tallGrass == that.tallGrass
				&& ferns == that.ferns
				&& flowers == that.flowers
				&& additionalBlocks.equals(that.additionalBlocks)
				&& blockedBlocks.equals(that.blockedBlocks);
		}

		@Override
		public int hashCode() {
			return Objects.hash(suppressHandSwingAnimation, grass, tallGrass, ferns, flowers, additionalBlocks, blockedBlocks);
		}
	}
}
