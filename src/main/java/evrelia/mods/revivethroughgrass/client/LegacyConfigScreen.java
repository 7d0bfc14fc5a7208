/*
 * Builds a two-tab settings screen: one tab edits client outline visuals (mode, color through an
 * HSV picker or hex field, animation), the other edits local-server toggles and two ordered
 * block-ID lists. Widgets are created in the init override, then each frame they are hidden,
 * re-placed at scrolled positions and re-shown only where they meet the viewport, and clicks, keys
 * and wheel events are routed by the active tab. Every edit builds a fresh ClientConfig or
 * ServerConfig and saves it only when it differs from the last one submitted. Server changes go
 * straight to ConfigReloader without an integrated server, otherwise they are queued to its thread
 * under a generation counter so only the newest applies. Block rows keep a draft text and a
 * committed value, and only syntactically valid drafts reach the config.
 */
package evrelia.mods.revivethroughgrass.client;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import evrelia.mods.revivethroughgrass.ReviveThroughGrass;
import evrelia.mods.revivethroughgrass.config.BlockIdSyntax;
import evrelia.mods.revivethroughgrass.config.ClientConfig;
import evrelia.mods.revivethroughgrass.config.ConfigReloader;
import evrelia.mods.revivethroughgrass.config.HighlightAnimation;
import evrelia.mods.revivethroughgrass.config.HighlightMode;
import evrelia.mods.revivethroughgrass.config.ServerConfig;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class LegacyConfigScreen extends GuiScreen {
	/**
	 * Screen y where the scrolling region starts; a logical content y is drawn at VIEWPORT_TOP + y
	 * - scroll, and a separator is drawn in the row just above.
	 */
	private static final int VIEWPORT_TOP = 49;
	/**
	 * Space kept below the viewport for the Done button, which layoutFrame places 27 pixels above
	 * the screen bottom.
	 */
	private static final int FOOTER_HEIGHT = 34;
	private static final int BUTTON_HEIGHT = 20;
	private static final int RESET_WIDTH = 22;
	private static final int BLOCK_ROW_HEIGHT = 24;
	private static final int SUGGESTION_HEIGHT = 13;
	/**
	 * Upper bound on completion entries passed to BlockIdSyntax.filterSuggestions, which also sets
	 * the dropdown height through SUGGESTION_HEIGHT.
	 */
	private static final int MAX_SUGGESTIONS = 6;

	private static final String CLIENT_MODE_DESCRIPTION =
			"Choose whether a valid pass-through revive target replaces Minecraft's block outline with "
					+ "the configured color, hides that outline entirely, or leaves the vanilla outline "
					+ "completely unchanged.";
	private static final String CLIENT_COLOR_DESCRIPTION =
			"The RGB color used for the replacement outline. Pick saturation and brightness in the "
					+ "square, choose hue on the rainbow strip, or type a six-digit RGB value.";
	private static final String CLIENT_ANIMATION_DESCRIPTION =
			"Keep the selected color persistent or pulse smoothly between black and that color.";
	private static final String SERVER_NOTICE =
			"These settings apply only to this local game profile and worlds hosted from it. They cannot change "
					+ "a remote server. Dedicated-server administrators must edit "
					+ "config/revive_through_grass-server.toml on the host itself.";
	private static final String ADDITIONAL_DESCRIPTION =
			"Ordered namespaced block IDs to allow. Add a row, type or press Tab to complete a registered ID, use "
					+ "the arrow buttons to reorder it, and X to delete it. Unknown, solid, fluid-containing, or "
					+ "block-entity entries remain safely blocked.";
	private static final String BLOCKED_DESCRIPTION =
			"Ordered namespaced block IDs to deny. This list overrides enabled categories and additional allowed "
					+ "blocks. Every row can be edited, reordered, or deleted.";

	/**
	 * Sorted block-ID list filled lazily by registeredBlockIds(); volatile so another thread sees
	 * a fully built list, and two first calls at once may each build it with the later write kept.
	 */
	private static volatile List<String> registeredBlockIds;

	private final GuiScreen parentScreen;
	/**
	 * Buttons outside the scrolling region (tabs and Done); layoutFrame expects Done at index 2.
	 */
	private final List<ActionButton> fixedButtons = new ArrayList<>();
	/**
	 * Buttons inside the scrolling region; block-row actions add and remove entries here while the
	 * screen is open.
	 */
	private final List<ActionButton> contentButtons = new ArrayList<>();
	/**
	 * Tooltip rectangles, cleared and rebuilt on every draw from the rows that were actually laid
	 * out.
	 */
	private final List<HoverArea> hoverAreas = new ArrayList<>();
	private final List<ServerToggle> serverToggles = new ArrayList<>();
	private final BlockListEditor additionalBlocks;
	private final BlockListEditor blockedBlocks;

	private Tab activeTab = Tab.CLIENT;
	/**
	 * Each tab keeps its own scroll offset, so switching tabs returns to the previous position;
	 * currentScroll and setCurrentScroll pick the active one.
	 */
	private int clientScroll;
	private int serverScroll;
	private int contentLeft;
	private int contentRight;
	private int viewportBottom;
	/**
	 * Ids for new text fields; reset to 1000 on each init, while rows added later keep counting up
	 * from there.
	 */
	private int nextTextFieldId = 1_000;

	private HighlightMode highlightMode;
	private int highlightColor;
	private HighlightAnimation highlightAnimation;
	/**
	 * HSB copy of highlightColor used by the picker; kept apart from the RGB value so that
	 * dragging brightness to 0 keeps the chosen hue instead of collapsing to the hue of black.
	 */
	private float hue;
	private float saturation;
	private float brightness;

	private GuiTextField colorHexField;
	/**
	 * Picker rectangles recorded while drawing; click and drag hit tests use the positions from
	 * the last frame drawn.
	 */
	private int saturationValueX;
	private int saturationValueY;
	private int saturationValueSize;
	private int hueStripX;
	private int hueStripY;
	private int hueStripWidth;
	private int hueStripHeight;
	private DragTarget dragTarget = DragTarget.NONE;

	private boolean suppressHandSwingAnimation;
	private boolean grass;
	private boolean tallGrass;
	private boolean ferns;
	private boolean flowers;

	private ActionButton clientTabButton;
	private ActionButton serverTabButton;
	private ActionButton modeButton;
	private ActionButton modeResetButton;
	private ActionButton colorResetButton;
	private ActionButton animationButton;
	private ActionButton animationResetButton;

	/**
	 * Last configs handed to ConfigReloader (or queued for it); persistClient and persistServer
	 * compare against these to skip redundant writes.
	 */
	private ClientConfig submittedClient;
	private ServerConfig submittedServer;
	/**
	 * Raised for each update queued to the integrated server; volatile because the queued task
	 * reads it on that server's thread to detect that a newer update superseded it.
	 */
	private volatile long serverGeneration;

	private String statusMessage;
	private int statusColor = 0xFF_FF_FF;
	/**
	 * Status text is drawn only while the clock read in drawing is below this value, set 5000
	 * ahead in showStatus.
	 */
	private long statusUntil;
	/**
	 * Row added by addEntry that should get keyboard focus; focusing waits until a draw pass has
	 * made its field visible.
	 */
	private BlockEntry pendingFocus;

	/**
	 * Snapshots the current client and server configs into editable fields and records them as
	 * submitted, so nothing is written until a value changes. Block editors get their rows here,
	 * but their widgets are built in init because init clears the button lists.
	 */
	public LegacyConfigScreen(GuiScreen parentScreen) {
		this.parentScreen = parentScreen;

		ClientConfig client = ConfigReloader.client();
		highlightMode = client.highlightMode();
		highlightColor = client.highlightColor();
		highlightAnimation = client.highlightAnimation();
		submittedClient = client;
		updateHsvFromColor();

		ServerConfig server = ConfigReloader.server();
		suppressHandSwingAnimation = server.suppressHandSwingAnimation();
		grass = server.grass();
		tallGrass = server.tallGrass();
		ferns = server.ferns();
		flowers = server.flowers();
		submittedServer = server;
		additionalBlocks = new BlockListEditor(
				"Additional allowed blocks",
				ADDITIONAL_DESCRIPTION,
				server.additionalBlocks()
		);
		blockedBlocks = new BlockListEditor(
				"Explicitly blocked blocks",
				BLOCKED_DESCRIPTION,
				server.blockedBlocks()
		);
	}

	/**
	 * Rebuilds every button, the hex field and all block-row widgets from current state; it can
	 * run again on the same screen, so the lists are cleared first and the rows recreate their
	 * fields from their drafts. The Done button must stay the third fixed button, since
	 * layoutFrame places it by index.
	 */
	@Override
	public void func_73866_w_() {
		// Enables held-key repeat for the text fields; the close override turns it off again.
		Keyboard.enableRepeatEvents(true);
		nextTextFieldId = 1_000;
		fixedButtons.clear();
		contentButtons.clear();
		serverToggles.clear();

		clientTabButton = fixedButton("Client visuals", "Local visual preferences.", () -> switchTab(Tab.CLIENT));
		serverTabButton = fixedButton("Local server", "Settings for worlds hosted from this profile.", () -> switchTab(Tab.SERVER));
		fixedButton("Done", "Return to the previous screen.",
				() -> field_146297_k.func_147108_a(parentScreen));

		modeButton = contentButton("", CLIENT_MODE_DESCRIPTION, () -> {
			highlightMode = nextHighlightMode(highlightMode);
			persistClient();
		});
		modeResetButton = resetButton(() -> {
			highlightMode = ClientConfig.DEFAULT_HIGHLIGHT_MODE;
			persistClient();
		});
		// Resets to 0x33FF33 and passes true so the hex field text is rewritten to match.
		colorResetButton = resetButton(() -> setClientColor(0x33_FF_33, true));
		animationButton = contentButton("", CLIENT_ANIMATION_DESCRIPTION, () -> {
			highlightAnimation = highlightAnimation == HighlightAnimation.PULSATING
					? HighlightAnimation.PERSISTENT : HighlightAnimation.PULSATING;
			persistClient();
		});
		animationResetButton = resetButton(() -> {
			highlightAnimation = ClientConfig.DEFAULT_HIGHLIGHT_ANIMATION;
			persistClient();
		});

		colorHexField = new GuiTextField(nextTextFieldId++, field_146289_q, 0, 0, 80, 18);
		// Seven characters fit a leading '#' plus six hex digits.
		colorHexField.func_146203_f(7);
		// Any edit that would leave text failing isPartialRgb is rejected by the field.
		colorHexField.func_175205_a(LegacyConfigScreen::isPartialRgb);
		colorHexField.func_146180_a(formatRgb(highlightColor));

		// Each ServerToggle registers its own value and reset buttons in contentButtons from its
		// constructor, with default true for each toggle created here.
		serverToggles.add(new ServerToggle(ToggleKind.SUPPRESS_HAND_SWING, "Suppress revive hand swing",
				"When enabled, connected clients do not play the helper's hand-swing "
						+ "animation when starting a valid revive through an allowed block. "
						+ "The server controls and synchronizes this behavior.", true));
		serverToggles.add(new ServerToggle(ToggleKind.GRASS, "Allow short grass",
				"Allow revival through minecraft:tallgrass metadata 1 when its current "
						+ "state is safe and non-solid.", true));
		serverToggles.add(new ServerToggle(ToggleKind.TALL_GRASS, "Allow tall grass",
				"Allow revival through both halves of legacy double-height grass when "
						+ "their current states are safe and non-solid.", true));
		serverToggles.add(new ServerToggle(ToggleKind.FERNS, "Allow ferns",
				"Allow revival through legacy ferns and large ferns when their current "
						+ "states are safe and non-solid.", true));
		serverToggles.add(new ServerToggle(ToggleKind.FLOWERS, "Allow flowers",
				"Allow revival through ordinary vanilla flowers unless an ID is "
						+ "explicitly blocked below.", true));

		// Block editors register their buttons after the toggles, then layoutFrame positions the
		// fixed buttons before the first draw.
		additionalBlocks.initializeWidgets();
		blockedBlocks.initializeWidgets();
		layoutFrame();
	}

	/**
	 * Per-frame order: hide every content widget, clamp scroll, clip to the viewport, let the
	 * active tab re-place and re-show only what it lays out, draw visible content buttons and the
	 * dropdown inside the clip, then draw the frame, fixed buttons, status and tooltips unclipped.
	 * A widget the current tab does not place stays hidden and cannot be clicked.
	 */
	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		func_146276_q_();
		layoutFrame();
		prepareContentWidgets();
		hoverAreas.clear();

		int contentHeight = activeTab == Tab.CLIENT ? clientContentHeight() : serverContentHeight();
		// Clamped every frame because content height changes when rows are added or removed, or
		// when the window is resized.
		setCurrentScroll(clampScroll(currentScroll(), contentHeight));

		enableContentClip();
		if (activeTab == Tab.CLIENT) {
			drawClientContent();
		} else {
			drawServerContent();
		}
		for (ActionButton button : contentButtons) {
			if (button.field_146125_m) {
				button.func_146112_a(field_146297_k, mouseX, mouseY);
			}
		}
		// Drawn after the buttons so the dropdown covers the rows below it; it stays within the
		// scissor region.
		drawFocusedSuggestions(mouseX, mouseY);
		disableContentClip();

		Gui.func_73734_a(0, 48, field_146294_l, VIEWPORT_TOP, 0xFF_70_70_70);
		Gui.func_73734_a(0, viewportBottom, field_146294_l, viewportBottom + 1, 0xFF_70_70_70);
		func_73732_a(field_146289_q, "Revive Through Grass!", field_146294_l / 2, 7, 0xFF_FF_FF);

		for (ActionButton button : fixedButtons) {
			button.func_146112_a(field_146297_k, mouseX, mouseY);
		}
		if (statusMessage != null && Minecraft.func_71386_F() < statusUntil) {
			func_73732_a(field_146289_q, statusMessage, field_146294_l / 2, viewportBottom - 11, statusColor);
		}
		drawDescriptionTooltip(mouseX, mouseY);

		// Runs after drawing because setFieldBounds has only now made the new field visible; a row
		// still scrolled out of view stays pending until it is shown.
		if (pendingFocus != null && pendingFocus.field != null && pendingFocus.field.func_146176_q()) {
			clearTextFocus();
			pendingFocus.field.func_146195_b(true);
			pendingFocus.field.func_146202_e();
			pendingFocus.refreshSuggestions();
			pendingFocus = null;
		}
	}

	/**
	 * Click priority: an open suggestion dropdown (it can overlap other rows), fixed buttons, a
	 * click outside the content column that clears text focus, content buttons, the picker areas,
	 * and finally the text fields. Only left clicks reach buttons and the picker.
	 */
	@Override
	protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
		if (mouseButton == 0 && clickFocusedSuggestion(mouseX, mouseY)) {
			return;
		}
		if (mouseButton == 0 && pressButton(fixedButtons, mouseX, mouseY)) {
			return;
		}
		if (!insideViewport(mouseX, mouseY)) {
			clearTextFocus();
			return;
		}
		if (mouseButton == 0 && pressButton(contentButtons, mouseX, mouseY)) {
			return;
		}
		if (activeTab == Tab.CLIENT && mouseButton == 0) {
			if (contains(saturationValueX, saturationValueY, saturationValueSize,
					saturationValueSize, mouseX, mouseY)) {
				// Setting dragTarget lets the drag override keep updating the color while the
				// button is held.
				dragTarget = DragTarget.SATURATION_VALUE;
				updateColorFromPicker(mouseX, mouseY);
				return;
			}
			if (contains(hueStripX, hueStripY, hueStripWidth, hueStripHeight, mouseX, mouseY)) {
				dragTarget = DragTarget.HUE;
				updateColorFromPicker(mouseX, mouseY);
				return;
			}
		}
		if (activeTab == Tab.CLIENT) {
			colorHexField.func_146192_a(mouseX, mouseY, mouseButton);
		} else {
			additionalBlocks.mouseClickedFields(mouseX, mouseY, mouseButton);
			blockedBlocks.mouseClickedFields(mouseX, mouseY, mouseButton);
		}
	}

	@Override
	protected void func_146273_a(int mouseX, int mouseY, int mouseButton, long elapsedTime) {
		if (mouseButton == 0 && dragTarget != DragTarget.NONE) {
			updateColorFromPicker(mouseX, mouseY);
		}
	}

	@Override
	protected void func_146286_b(int mouseX, int mouseY, int state) {
		dragTarget = DragTarget.NONE;
		for (ActionButton button : fixedButtons) {
			button.func_146118_a(mouseX, mouseY);
		}
		for (ActionButton button : contentButtons) {
			button.func_146118_a(mouseX, mouseY);
		}
	}

	@Override
	public void func_146274_d() throws IOException {
		super.func_146274_d();
		int wheel = Mouse.getEventDWheel();
		if (wheel == 0) {
			return;
		}
		int mouseX = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
		int mouseY = field_146295_m
				- Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
		if (!insideViewport(mouseX, mouseY)) {
			return;
		}
		int direction = wheel > 0 ? -1 : 1;
		int contentHeight = activeTab == Tab.CLIENT ? clientContentHeight() : serverContentHeight();
		setCurrentScroll(clampScroll(currentScroll() + direction * 18, contentHeight));
	}

	@Override
	protected void func_73869_a(char typedChar, int keyCode) throws IOException {
		if (keyCode == Keyboard.KEY_ESCAPE) {
			field_146297_k.func_147108_a(parentScreen);
			return;
		}
		if (activeTab == Tab.CLIENT && colorHexField.func_146206_l()) {
			if (colorHexField.func_146201_a(typedChar, keyCode)) {
				applyTypedColor();
			}
			return;
		}
		if (activeTab == Tab.SERVER) {
			BlockEntry focused = focusedBlockEntry();
			if (focused != null) {
				if (focused.handleCompletionKey(keyCode)) {
					return;
				}
				String before = focused.field.func_146179_b();
				if (focused.field.func_146201_a(typedChar, keyCode)
						&& !before.equals(focused.field.func_146179_b())) {
					focused.onTextChanged();
				}
				return;
			}
		}
		super.func_73869_a(typedChar, keyCode);
	}

	@Override
	public void func_73876_c() {
		if (colorHexField != null) {
			colorHexField.func_146178_a();
		}
		additionalBlocks.updateFields();
		blockedBlocks.updateFields();
	}

	@Override
	public void func_146281_b() {
		Keyboard.enableRepeatEvents(false);
		dragTarget = DragTarget.NONE;
	}

	@Override
	public boolean func_73868_f() {
		return false;
	}

	/**
	 * Clearing focus keeps keystrokes from reaching a field on the hidden tab; layoutFrame updates
	 * which tab button is enabled right away.
	 */
	private void switchTab(Tab replacement) {
		activeTab = replacement;
		dragTarget = DragTarget.NONE;
		clearTextFocus();
		layoutFrame();
	}

	/**
	 * Viewport is at least 32 tall, and the content column is up to 360 wide, centered with a
	 * 10-pixel margin. Example at width 427: contentLeft = max(10, 33) = 33, contentRight =
	 * min(417, 393) = 393, tabWidth = max(90, min(150, 201)) = 150, tabStart = 63. The active
	 * tab's button is disabled to mark the selection.
	 */
	private void layoutFrame() {
		viewportBottom = Math.max(VIEWPORT_TOP + 32, field_146295_m - FOOTER_HEIGHT);
		contentLeft = Math.max(10, field_146294_l / 2 - 180);
		contentRight = Math.min(field_146294_l - 10, field_146294_l / 2 + 180);
		int tabWidth = Math.max(90, Math.min(150, (field_146294_l - 24) / 2));
		int tabStart = field_146294_l / 2 - tabWidth;
		placeFixed(clientTabButton, tabStart, 25, tabWidth, BUTTON_HEIGHT);
		placeFixed(serverTabButton, tabStart + tabWidth, 25, tabWidth, BUTTON_HEIGHT);
		clientTabButton.field_146124_l = activeTab != Tab.CLIENT;
		serverTabButton.field_146124_l = activeTab != Tab.SERVER;
		if (fixedButtons.size() >= 3) {
			placeFixed(fixedButtons.get(2), field_146294_l / 2 - 50, field_146295_m - 27, 100, BUTTON_HEIGHT);
		}
	}

	/**
	 * Hides everything in the scrolling region so the draw pass that follows only shows what it
	 * places.
	 */
	private void prepareContentWidgets() {
		for (ActionButton button : contentButtons) {
			button.field_146125_m = false;
		}
		if (colorHexField != null) {
			colorHexField.func_146189_e(false);
		}
		additionalBlocks.hideFields();
		blockedBlocks.hideFields();
	}

	/**
	 * Logical offsets here must add up to clientContentHeight: 8 before the mode row, 30 for it,
	 * rowHeight + 4 for the color row, then the animation row.
	 */
	private void drawClientContent() {
		int y = 8;
		int rowY = contentY(y);
		drawSettingLabel("Block outline behavior", rowY);
		modeButton.field_146126_j = modeLabel(highlightMode);
		placeContent(modeButton, contentRight - 151, rowY + 2, 123, BUTTON_HEIGHT);
		placeContent(modeResetButton, contentRight - RESET_WIDTH, rowY + 2, RESET_WIDTH, BUTTON_HEIGHT);
		// Hover area stops 156 pixels short of the right edge so it does not cover the mode and
		// reset buttons.
		addHover(contentLeft, rowY, contentRight - contentLeft - 156, 24, CLIENT_MODE_DESCRIPTION);
		y += 30;

		// At least 112 tall so the text panel, whose last line sits at rowY + 94, fits inside the
		// row.
		int rowHeight = Math.max(pickerSize() + 32, 112);
		rowY = contentY(y);
		drawSettingLabel("Highlight color", rowY);
		placeContent(colorResetButton, contentRight - RESET_WIDTH, rowY + 2, RESET_WIDTH, BUTTON_HEIGHT);

		int pickerSize = pickerSize();
		// These positions are stored for the hit tests in the click and drag handlers.
		saturationValueX = contentLeft + 8;
		saturationValueY = rowY + 24;
		saturationValueSize = pickerSize;
		hueStripX = saturationValueX + pickerSize + 6;
		hueStripY = saturationValueY;
		hueStripWidth = 12;
		hueStripHeight = pickerSize;
		drawSaturationValuePicker();
		drawHueStrip();

		int panelX = hueStripX + hueStripWidth + 10;
		int panelWidth = Math.max(62, contentRight - panelX - 4);
		func_73731_b(field_146289_q, "RGB hex", panelX, rowY + 25, 0xBE_BE_BE);
		setFieldBounds(colorHexField, panelX, rowY + 36, panelWidth, 18);
		colorHexField.func_146194_f();

		int swatchY = rowY + 59;
		Gui.func_73734_a(panelX - 1, swatchY - 1, panelX + panelWidth + 1, swatchY + 19, 0xFF_B0_B0_B0);
		// Alpha is forced to opaque because highlightColor holds RGB only.
		Gui.func_73734_a(panelX, swatchY, panelX + panelWidth, swatchY + 18, 0xFF_00_00_00 | highlightColor);
		int red = (highlightColor >> 16) & 0xFF;
		int green = (highlightColor >> 8) & 0xFF;
		int blue = highlightColor & 0xFF;
		func_73731_b(field_146289_q, String.format(Locale.ROOT, "R %d  G %d  B %d", red, green, blue),
				panelX, rowY + 82, 0xD8_D8_D8);
		// Readout uses the stored HSB floats, so it shows the hue kept while dragging even when
		// RGB alone would give a different one.
		func_73731_b(field_146289_q, String.format(Locale.ROOT, "H %d°  S %d%%  V %d%%",
				Math.round(hue * 360F), Math.round(saturation * 100F), Math.round(brightness * 100F)),
				panelX, rowY + 94, 0xD8_D8_D8);
		addHover(contentLeft, rowY, Math.max(1, contentRight - contentLeft - RESET_WIDTH - 4),
				rowHeight, CLIENT_COLOR_DESCRIPTION);
		y += rowHeight + 4;

		rowY = contentY(y);
		drawSettingLabel("Highlight animation", rowY);
		animationButton.field_146126_j = animationLabel(highlightAnimation);
		placeContent(animationButton, contentRight - 151, rowY + 2, 123, BUTTON_HEIGHT);
		placeContent(animationResetButton, contentRight - RESET_WIDTH, rowY + 2, RESET_WIDTH, BUTTON_HEIGHT);
		addHover(contentLeft, rowY, contentRight - contentLeft - 156, 24, CLIENT_ANIMATION_DESCRIPTION);
	}

	/**
	 * Vertical spacing here must match serverContentHeight term for term, or scroll clamping will
	 * cut off or overshoot the content.
	 */
	private void drawServerContent() {
		int y = 8;
		int wrapWidth = Math.max(80, contentRight - contentLeft - 8);
		for (String line : field_146289_q.func_78271_c(SERVER_NOTICE, wrapWidth)) {
			func_73731_b(field_146289_q, line, contentLeft + 4, contentY(y), 0xE6_B8_4A);
			y += 10;
		}
		y += 5;
		String status = field_146297_k.func_71401_C() == null
				? "No local world is running. Changes are saved for worlds hosted from this profile."
				: "A local world is running. Changes are applied and synchronized immediately.";
		// This local statusColor is separate from the field of the same name, which only
		// showStatus sets.
		int statusColor = field_146297_k.func_71401_C() == null ? 0x77_AA_FF : 0x55_FF_55;
		for (String line : field_146289_q.func_78271_c(status, wrapWidth)) {
			func_73731_b(field_146289_q, line, contentLeft + 4, contentY(y), statusColor);
			y += 10;
		}
		y += 7;

		for (ServerToggle toggle : serverToggles) {
			int rowY = contentY(y);
			drawSettingLabel(toggle.label, rowY);
			// Labels are refreshed from the current boolean on every draw, so a click shows its
			// result on the next frame.
			toggle.valueButton.field_146126_j = toggleValue(toggle.kind) ? "Enabled" : "Disabled";
			placeContent(toggle.valueButton, contentRight - 111, rowY + 2, 83, BUTTON_HEIGHT);
			placeContent(toggle.resetButton, contentRight - RESET_WIDTH, rowY + 2, RESET_WIDTH, BUTTON_HEIGHT);
			addHover(contentLeft, rowY, contentRight - contentLeft - 116, 24, toggle.description);
			y += 26;
		}

		y += 5;
		y = additionalBlocks.draw(y);
		y = blockedBlocks.draw(y);
	}

	/**
	 * Skips rows lying entirely outside the viewport; the '?' is drawn left of the content column
	 * beside each label.
	 */
	private void drawSettingLabel(String label, int y) {
		if (y <= VIEWPORT_TOP - 12 || y >= viewportBottom) {
			return;
		}
		func_73731_b(field_146289_q, label, contentLeft + 4, y + 8, 0xFF_FF_FF);
		func_73731_b(field_146289_q, "?", contentLeft - 5, y + 8, 0x8F_B9_FF);
	}

	/**
	 * Each column is a vertical gradient from a top color (white blended toward the pure hue by
	 * the column fraction) down to black, so saturation grows rightward and brightness falls
	 * downward. With size 84, column 0 starts white and column 83 starts at the pure hue.
	 */
	private void drawSaturationValuePicker() {
		if (!rectangleIntersectsViewport(saturationValueY, saturationValueSize)) {
			return;
		}
		int pureHue = Color.HSBtoRGB(hue, 1F, 1F);
		for (int column = 0; column < saturationValueSize; column++) {
			// Guards against dividing by zero when the picker is one pixel wide.
			float mix = saturationValueSize <= 1 ? 0F : column / (float) (saturationValueSize - 1);
			int top = interpolateRgb(0xFF_FF_FF, pureHue & 0xFF_FF_FF, mix);
			func_73733_a(saturationValueX + column, saturationValueY,
					saturationValueX + column + 1, saturationValueY + saturationValueSize,
					0xFF_00_00_00 | top, 0xFF_00_00_00);
		}
		Gui.func_73734_a(saturationValueX - 1, saturationValueY - 1,
				saturationValueX + saturationValueSize + 1, saturationValueY, 0xFF_B0_B0_B0);
		Gui.func_73734_a(saturationValueX - 1, saturationValueY + saturationValueSize,
				saturationValueX + saturationValueSize + 1, saturationValueY + saturationValueSize + 1, 0xFF_B0_B0_B0);
		Gui.func_73734_a(saturationValueX - 1, saturationValueY,
				saturationValueX, saturationValueY + saturationValueSize, 0xFF_B0_B0_B0);
		Gui.func_73734_a(saturationValueX + saturationValueSize, saturationValueY,
				saturationValueX + saturationValueSize + 1, saturationValueY + saturationValueSize, 0xFF_B0_B0_B0);

		// Maps saturation 0..1 onto columns 0..size-1 and brightness 1..0 onto rows top to bottom,
		// the inverse of updateColorFromPicker.
		int markerX = saturationValueX + Math.round(saturation * (saturationValueSize - 1));
		int markerY = saturationValueY + Math.round((1F - brightness) * (saturationValueSize - 1));
		drawMarker(markerX, markerY);
	}

	/**
	 * Draws hue 0 at the top through hue 1 at the bottom; Color.HSBtoRGB sets full alpha, so each
	 * row is opaque.
	 */
	private void drawHueStrip() {
		if (!rectangleIntersectsViewport(hueStripY, hueStripHeight)) {
			return;
		}
		for (int row = 0; row < hueStripHeight; row++) {
			float rowHue = hueStripHeight <= 1 ? 0F : row / (float) (hueStripHeight - 1);
			Gui.func_73734_a(hueStripX, hueStripY + row,
					hueStripX + hueStripWidth, hueStripY + row + 1,
					Color.HSBtoRGB(rowHue, 1F, 1F));
		}
		int markerY = hueStripY + Math.round(hue * (hueStripHeight - 1));
		Gui.func_73734_a(hueStripX - 2, markerY - 1,
				hueStripX + hueStripWidth + 2, markerY + 2, 0xFF_00_00_00);
		Gui.func_73734_a(hueStripX - 1, markerY,
				hueStripX + hueStripWidth + 1, markerY + 1, 0xFF_FF_FF_FF);
	}

	/**
	 * Draws a small black-outlined white cross centered on the given point.
	 */
	private void drawMarker(int x, int y) {
		Gui.func_73734_a(x - 3, y - 1, x + 4, y + 2, 0xFF_00_00_00);
		Gui.func_73734_a(x - 1, y - 3, x + 2, y + 4, 0xFF_00_00_00);
		Gui.func_73734_a(x - 2, y, x + 3, y + 1, 0xFF_FF_FF_FF);
		Gui.func_73734_a(x, y - 2, x + 1, y + 3, 0xFF_FF_FF_FF);
	}

	/**
	 * Inverts the picker mapping for the current drag target, clamping so a drag beyond an edge
	 * pins to it; with size 84, mouseX at saturationValueX + 83 gives saturation 1. The hex field
	 * is rewritten and the config saved on every step, and persistClient skips steps that change
	 * nothing.
	 */
	private void updateColorFromPicker(int mouseX, int mouseY) {
		if (dragTarget == DragTarget.SATURATION_VALUE) {
			saturation = clampUnit((mouseX - saturationValueX) / (float) Math.max(1, saturationValueSize - 1));
			brightness = 1F - clampUnit((mouseY - saturationValueY) / (float) Math.max(1, saturationValueSize - 1));
		} else if (dragTarget == DragTarget.HUE) {
			hue = clampUnit((mouseY - hueStripY) / (float) Math.max(1, hueStripHeight - 1));
		} else {
			return;
		}
		highlightColor = Color.HSBtoRGB(hue, saturation, brightness) & 0xFF_FF_FF;
		colorHexField.func_146180_a(formatRgb(highlightColor));
		persistClient();
	}

	/**
	 * Applies the color only once exactly six digits are present; partial input stays on screen
	 * untouched. The field is not rewritten, so the cursor is left alone while typing, and a
	 * failed parse leaves the color unchanged.
	 */
	private void applyTypedColor() {
		String text = colorHexField.func_146179_b();
		String digits = text.startsWith("#") ? text.substring(1) : text;
		if (digits.length() != 6) {
			return;
		}
		try {
			setClientColor(Integer.parseInt(digits, 16), false);
		} catch (NumberFormatException ignored) {
		}
	}

	/**
	 * Recomputes HSB from the new RGB, so the picker markers jump to match; updateField is false
	 * when the text came from the field itself.
	 */
	private void setClientColor(int replacement, boolean updateField) {
		highlightColor = replacement & 0xFF_FF_FF;
		updateHsvFromColor();
		if (updateField && colorHexField != null) {
			colorHexField.func_146180_a(formatRgb(highlightColor));
		}
		persistClient();
	}

	/**
	 * For gray or black, java.awt reports hue 0, so resetting to such a color moves the hue marker
	 * to the top.
	 */
	private void updateHsvFromColor() {
		float[] values = Color.RGBtoHSB((highlightColor >> 16) & 0xFF,
				(highlightColor >> 8) & 0xFF, highlightColor & 0xFF, null);
		hue = values[0];
		saturation = values[1];
		brightness = values[2];
	}

	/**
	 * Relies on ClientConfig.equals to skip unchanged values; submittedClient advances only on
	 * success, so after a failed save the next change tries again.
	 */
	private void persistClient() {
		ClientConfig replacement = new ClientConfig(highlightMode, highlightColor, highlightAnimation);
		if (replacement.equals(submittedClient)) {
			return;
		}
		try {
			ConfigReloader.replaceClient(replacement);
			submittedClient = replacement;
		} catch (IOException | RuntimeException exception) {
			showStatus("Could not save the client config; see the log.", 0xFF_55_55);
			ReviveThroughGrass.LOGGER.error("Could not apply client config from the GUI", exception);
		}
	}

	/**
	 * Builds the config from the toggles and only the committed row values; a constructor
	 * exception is shown and logged instead of saved. With no integrated server it writes
	 * directly. Otherwise it records the value as submitted at once, raises the generation and
	 * queues the apply on the server thread, where stale tasks return early. A failure on that
	 * thread is logged and handed back through the client's queue, which restores submittedServer
	 * from ConfigReloader and shows a status only if no newer update was made.
	 */
	private void persistServer() {
		ServerConfig replacement;
		try {
			replacement = new ServerConfig(suppressHandSwingAnimation, grass, tallGrass, ferns,
					flowers, additionalBlocks.committedValues(), blockedBlocks.committedValues());
		} catch (RuntimeException exception) {
			showStatus("The server settings are not valid; see the log.", 0xFF_55_55);
			ReviveThroughGrass.LOGGER.error("Could not construct server config from the GUI", exception);
			return;
		}
		if (replacement.equals(submittedServer)) {
			return;
		}

		IntegratedServer integratedServer = field_146297_k.func_71401_C();
		if (integratedServer == null) {
			try {
				applyServer(replacement);
				submittedServer = replacement;
			} catch (IOException | RuntimeException exception) {
				showStatus("Could not save the local server config; see the log.", 0xFF_55_55);
				ReviveThroughGrass.LOGGER.error("Could not apply local server config from the GUI", exception);
			}
			return;
		}

		submittedServer = replacement;
		long generation = ++serverGeneration;
		integratedServer.func_152344_a(() -> {
			if (generation != serverGeneration) {
				return;
			}
			try {
				applyServer(replacement);
			} catch (IOException | RuntimeException exception) {
				ReviveThroughGrass.LOGGER.error(
						"Could not apply local server config on the integrated-server thread", exception);
				field_146297_k.func_152344_a(() -> {
					if (generation == serverGeneration) {
						submittedServer = ConfigReloader.server();
						showStatus("Could not save the local server config; see the log.", 0xFF_55_55);
					}
				});
			}
		});
	}

	/**
	 * Writes the config first so the policy reload reads the new values.
	 */
	private static void applyServer(ServerConfig replacement) throws IOException {
		ConfigReloader.replaceServer(replacement);
		PolicyManager.reloadFromConfig();
	}

	private void showStatus(String message, int color) {
		statusMessage = message;
		statusColor = color;
		statusUntil = Minecraft.func_71386_F() + 5_000L;
	}

	/**
	 * Must equal the draw offsets in drawClientContent. Example with pickerSize 84: the color row
	 * is max(116, 112) = 116, so the total is 38 + 116 + 4 + 36 = 194.
	 */
	private int clientContentHeight() {
		return 8 + 22 + 8 + Math.max(pickerSize() + 32, 112) + 4 + 28 + 8;
	}

	/**
	 * Mirrors drawServerContent: 8, then 10 per notice line, 5, 10 per status line, 7, 26 per
	 * toggle, 5, both lists, and 8 of trailing padding.
	 */
	private int serverContentHeight() {
		int wrapWidth = Math.max(80, contentRight - contentLeft - 8);
		int noticeHeight = field_146289_q.func_78271_c(SERVER_NOTICE, wrapWidth).size() * 10;
		String status = field_146297_k.func_71401_C() == null
				? "No local world is running. Changes are saved for worlds hosted from this profile."
				: "A local world is running. Changes are applied and synchronized immediately.";
		int statusHeight = field_146289_q.func_78271_c(status, wrapWidth).size() * 10;
		return 8 + noticeHeight + 5 + statusHeight + 7 + serverToggles.size() * 26
				+ 5 + additionalBlocks.contentHeight() + blockedBlocks.contentHeight() + 8;
	}

	/**
	 * Keeps the picker between 56 and 84 pixels; a 360-wide column gives min(84, 170) = 84, and a
	 * 200-wide column gives max(56, 10) = 56.
	 */
	private int pickerSize() {
		return Math.min(84, Math.max(56, contentRight - contentLeft - 190));
	}

	private int currentScroll() {
		return activeTab == Tab.CLIENT ? clientScroll : serverScroll;
	}

	private void setCurrentScroll(int value) {
		if (activeTab == Tab.CLIENT) {
			clientScroll = value;
		} else {
			serverScroll = value;
		}
	}

	/**
	 * Limits scroll to 0..contentHeight - visibleHeight. With a viewport from 49 to 446 (397
	 * visible), 194 of content clamps to 0, and 600 allows up to 203.
	 */
	private int clampScroll(int candidate, int contentHeight) {
		int visibleHeight = Math.max(1, viewportBottom - VIEWPORT_TOP);
		return Math.max(0, Math.min(candidate, Math.max(0, contentHeight - visibleHeight)));
	}

	/** Converts a logical content coordinate to a screen coordinate within the scrolled viewport. */
	private int contentY(int logicalY) {
		return VIEWPORT_TOP + logicalY - currentScroll();
	}

	/**
	 * Shows the button whenever any part meets the viewport; the scissor clip trims partly visible
	 * ones.
	 */
	private void placeContent(ActionButton button, int x, int y, int buttonWidth, int buttonHeight) {
		button.field_146128_h = x;
		button.field_146129_i = y;
		button.field_146120_f = buttonWidth;
		button.field_146121_g = buttonHeight;
		button.field_146125_m = rectangleIntersectsViewport(y, buttonHeight);
	}

	/**
	 * Tolerates a null button, and fixed buttons are shown on every call since they sit outside
	 * the scrolling region.
	 */
	private static void placeFixed(ActionButton button, int x, int y, int buttonWidth, int buttonHeight) {
		if (button == null) {
			return;
		}
		button.field_146128_h = x;
		button.field_146129_i = y;
		button.field_146120_f = buttonWidth;
		button.field_146121_g = buttonHeight;
		button.field_146125_m = true;
	}

	/**
	 * A field outside the viewport is also disabled and loses focus, so keystrokes cannot edit a
	 * field that has been scrolled away.
	 */
	private void setFieldBounds(GuiTextField field, int x, int y, int fieldWidth, int fieldHeight) {
		field.field_146209_f = x;
		field.field_146210_g = y;
		field.field_146218_h = fieldWidth;
		field.field_146219_i = fieldHeight;
		boolean visible = rectangleIntersectsViewport(y, fieldHeight);
		field.func_146189_e(visible);
		field.func_146184_c(visible);
		if (!visible) {
			field.func_146195_b(false);
		}
	}

	/**
	 * Half-open overlap test between the vertical span [y, y + height) and the viewport.
	 */
	private boolean rectangleIntersectsViewport(int y, int rectangleHeight) {
		return y + rectangleHeight > VIEWPORT_TOP && y < viewportBottom;
	}

	/**
	 * Restricts x to the content column too, so wheel events and clicks beside the column count as
	 * outside.
	 */
	private boolean insideViewport(int x, int y) {
		return x >= contentLeft && x < contentRight && y >= VIEWPORT_TOP && y < viewportBottom;
	}

	/**
	 * glScissor works in window pixels with its origin at the bottom left, so GUI values are
	 * multiplied by the scale factor and y is measured from the bottom. Example: GUI height 480,
	 * viewportBottom 446, scale 2 gives y = 68 and height 397 * 2 = 794.
	 */
	private void enableContentClip() {
		ScaledResolution scaled = new ScaledResolution(field_146297_k);
		int scale = scaled.func_78325_e();
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		GL11.glScissor(0, (field_146295_m - viewportBottom) * scale,
				field_146294_l * scale, Math.max(0, viewportBottom - VIEWPORT_TOP) * scale);
	}

	private static void disableContentClip() {
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}

	/**
	 * Iterates a copy because actions add or remove content buttons (adding, deleting or resetting
	 * rows). Only visible, enabled buttons are considered, and the first hit plays the press
	 * sound, runs its action and stops the search.
	 */
	private boolean pressButton(List<ActionButton> buttons, int mouseX, int mouseY) {
		for (ActionButton button : new ArrayList<>(buttons)) {
			if (button.field_146125_m && button.field_146124_l
					&& button.func_146116_c(field_146297_k, mouseX, mouseY)) {
				button.func_146113_a(field_146297_k.func_147118_V());
				button.action.run();
				return true;
			}
		}
		return false;
	}

	private ActionButton fixedButton(String label, String tooltip, Runnable action) {
		ActionButton button = new ActionButton(label, tooltip, action);
		fixedButtons.add(button);
		return button;
	}

	private ActionButton contentButton(String label, String tooltip, Runnable action) {
		ActionButton button = new ActionButton(label, tooltip, action);
		contentButtons.add(button);
		return button;
	}

	private ActionButton resetButton(Runnable action) {
		return contentButton("R", "Reset this setting to its default value.", action);
	}

	/**
	 * Skips zero-width areas and rows outside the viewport, so tooltips exist only for what was
	 * drawn.
	 */
	private void addHover(int x, int y, int areaWidth, int areaHeight, String description) {
		if (areaWidth <= 0 || !rectangleIntersectsViewport(y, areaHeight)) {
			return;
		}
		hoverAreas.add(new HoverArea(x, y, areaWidth, areaHeight, description));
	}

	/**
	 * On the server tab, a block-ID field under the mouse whose draft is invalid or unregistered
	 * shows a warning first. Otherwise the most recently added hover area containing the mouse
	 * wins, then fixed buttons, then content buttons.
	 */
	private void drawDescriptionTooltip(int mouseX, int mouseY) {
		if (activeTab == Tab.SERVER) {
			BlockEntry entry = focusedOrHoveredBlockEntry(mouseX, mouseY);
			if (entry != null && entry.field != null && insideViewport(mouseX, mouseY)
					&& contains(entry.field.field_146209_f,
					entry.field.field_146210_g, entry.field.field_146218_h,
					entry.field.field_146219_i, mouseX, mouseY)) {
				if (!BlockIdSyntax.isValid(entry.draft)) {
					drawWrappedTooltip("Enter a namespaced block ID such as minecraft:tallgrass. "
							+ "Incomplete edits are kept on screen but are not written to the TOML file.",
							mouseX, mouseY);
					return;
				}
				if (!registeredBlockIds().contains(entry.draft)) {
					drawWrappedTooltip("This ID has valid syntax but is not registered in the current "
							+ "game profile. The server will safely ignore it unless that block exists "
							+ "when used.", mouseX, mouseY);
					return;
				}
			}
		}
		for (int index = hoverAreas.size() - 1; index >= 0; index--) {
			HoverArea area = hoverAreas.get(index);
			if (insideViewport(mouseX, mouseY) && area.contains(mouseX, mouseY)) {
				drawWrappedTooltip(area.description, mouseX, mouseY);
				return;
			}
		}
		for (ActionButton button : fixedButtons) {
			if (button.field_146125_m && button.contains(mouseX, mouseY)) {
				drawWrappedTooltip(button.tooltip, mouseX, mouseY);
				return;
			}
		}
		for (ActionButton button : contentButtons) {
			if (button.field_146125_m && button.contains(mouseX, mouseY)) {
				drawWrappedTooltip(button.tooltip, mouseX, mouseY);
				return;
			}
		}
	}

	/**
	 * Wraps tooltips to between 120 and 280 pixels, depending on screen width.
	 */
	private void drawWrappedTooltip(String description, int mouseX, int mouseY) {
		int wrapWidth = Math.max(120, Math.min(280, field_146294_l - 40));
		func_146283_a(field_146289_q.func_78271_c(description, wrapWidth), mouseX, mouseY);
	}

	private void clearTextFocus() {
		if (colorHexField != null) {
			colorHexField.func_146195_b(false);
		}
		additionalBlocks.clearFocus();
		blockedBlocks.clearFocus();
	}

	/**
	 * The additional-blocks list is checked first; focus should rest on at most one field.
	 */
	private BlockEntry focusedBlockEntry() {
		BlockEntry focused = additionalBlocks.focusedEntry();
		return focused == null ? blockedBlocks.focusedEntry() : focused;
	}

	/**
	 * A visible focused row wins over whatever row the mouse is over.
	 */
	private BlockEntry focusedOrHoveredBlockEntry(int mouseX, int mouseY) {
		BlockEntry focused = focusedBlockEntry();
		if (focused != null && focused.field.func_146176_q()) {
			return focused;
		}
		BlockEntry hovered = additionalBlocks.hoveredEntry(mouseX, mouseY);
		return hovered == null ? blockedBlocks.hoveredEntry(mouseX, mouseY) : hovered;
	}

	private void drawFocusedSuggestions(int mouseX, int mouseY) {
		if (activeTab != Tab.SERVER) {
			return;
		}
		BlockEntry focused = focusedBlockEntry();
		if (focused != null) {
			focused.drawSuggestions(mouseX, mouseY);
		}
	}

	private boolean clickFocusedSuggestion(int mouseX, int mouseY) {
		if (activeTab != Tab.SERVER) {
			return false;
		}
		BlockEntry focused = focusedBlockEntry();
		return focused != null && focused.clickSuggestion(mouseX, mouseY);
	}

	private boolean toggleValue(ToggleKind kind) {
		switch (kind) {
		case SUPPRESS_HAND_SWING:
			return suppressHandSwingAnimation;
		case GRASS:
			return grass;
		case TALL_GRASS:
			return tallGrass;
		case FERNS:
			return ferns;
		case FLOWERS:
			return flowers;
		default:
			throw new AssertionError(kind);
		}
	}

	/**
	 * Every toggle change, including a reset, goes through persistServer right away.
	 */
	private void setToggleValue(ToggleKind kind, boolean replacement) {
		switch (kind) {
		case SUPPRESS_HAND_SWING:
			suppressHandSwingAnimation = replacement;
			break;
		case GRASS:
			grass = replacement;
			break;
		case TALL_GRASS:
			tallGrass = replacement;
			break;
		case FERNS:
			ferns = replacement;
			break;
		case FLOWERS:
			flowers = replacement;
			break;
		default:
			throw new AssertionError(kind);
		}
		persistServer();
	}

	/**
	 * Buttons are dispatched through their Runnable, not by id, so every one uses -1; the 20x20
	 * size is replaced by placeContent or placeFixed.
	 */
	private static final class ActionButton extends GuiButton {
		private final String tooltip;
		private final Runnable action;

		private ActionButton(String label, String tooltip, Runnable action) {
			super(-1, 0, 0, BUTTON_HEIGHT, BUTTON_HEIGHT, label);
			this.tooltip = tooltip;
			this.action = action;
		}

		/**
		 * Half-open hit test on the current position and size.
		 */
		private boolean contains(int mouseX, int mouseY) {
			return mouseX >= field_146128_h && mouseX < field_146128_h + field_146120_f
					&& mouseY >= field_146129_i && mouseY < field_146129_i + field_146121_g;
		}
	}

	/**
	 * Tooltip rectangle recorded while drawing, in screen coordinates.
	 */
	private static final class HoverArea {
		private final int x;
		private final int y;
		private final int width;
		private final int height;
		private final String description;

		private HoverArea(int x, int y, int width, int height, String description) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.description = description;
		}

		private boolean contains(int mouseX, int mouseY) {
			return LegacyConfigScreen.contains(x, y, width, height, mouseX, mouseY);
		}
	}

	/**
	 * Inner class because its constructor registers buttons through the screen's contentButton, so
	 * it must be built during init after the lists are cleared.
	 */
	private final class ServerToggle {
		private final ToggleKind kind;
		private final String label;
		private final String description;
		private final boolean defaultValue;
		private final ActionButton valueButton;
		private final ActionButton resetButton;

		private ServerToggle(ToggleKind kind, String label, String description, boolean defaultValue) {
			this.kind = kind;
			this.label = label;
			this.description = description;
			this.defaultValue = defaultValue;
			this.valueButton = contentButton("", description,
					() -> setToggleValue(kind, !toggleValue(kind)));
			this.resetButton = resetButton(() -> setToggleValue(kind, defaultValue));
		}
	}

	/**
	 * One ordered block-ID list. Rows are created in the constructor, but their widgets only in
	 * initializeWidgets, because init clears the screen's button lists before rebuilding them.
	 */
	private final class BlockListEditor {
		private final String label;
		private final String description;
		private final List<BlockEntry> entries = new ArrayList<>();
		private ActionButton addButton;
		private ActionButton resetButton;

		private BlockListEditor(String label, String description, List<String> initialValues) {
			this.label = label;
			this.description = description;
			for (String value : initialValues) {
				// Loaded values start with draft and committed equal, so they count as saved.
				entries.add(new BlockEntry(this, value, value));
			}
		}

		private void initializeWidgets() {
			addButton = contentButton("+", "Add an editable block-ID row.", this::addEntry);
			resetButton = contentButton("Reset", "Reset this ordered list to its empty default.", this::resetEntries);
			for (BlockEntry entry : entries) {
				entry.initializeWidgets();
			}
		}

		/**
		 * Draws the header, then one 24-pixel row per entry or an 18-pixel placeholder, and
		 * returns the next logical y plus 8 of padding, matching contentHeight. The header count
		 * uses committed values, so rows without a committed value are not counted.
		 */
		private int draw(int logicalY) {
			int headerY = contentY(logicalY);
			drawSettingLabel(label + " (" + committedValues().size() + ")", headerY);
			placeContent(addButton, contentRight - 80, headerY + 2, 22, BUTTON_HEIGHT);
			placeContent(resetButton, contentRight - 54, headerY + 2, 54, BUTTON_HEIGHT);
			addHover(contentLeft, headerY, contentRight - contentLeft - 84, 24, description);
			logicalY += 26;

			if (entries.isEmpty()) {
				int emptyY = contentY(logicalY);
				if (rectangleIntersectsViewport(emptyY, 16)) {
					func_73731_b(field_146289_q, "(No entries)", contentLeft + 25, emptyY + 3, 0x88_88_88);
				}
				logicalY += 18;
			} else {
				for (int index = 0; index < entries.size(); index++) {
					BlockEntry entry = entries.get(index);
					int rowY = contentY(logicalY);
					if (rectangleIntersectsViewport(rowY, BLOCK_ROW_HEIGHT - 4)) {
						func_73731_b(field_146289_q, Integer.toString(index + 1) + '.',
								contentLeft + 3, rowY + 6, 0xA0_A0_A0);
					}
					int controlsWidth = 64;
					int fieldX = contentLeft + 25;
					// The field fills the column left of the 64-pixel controls, with at least 55
					// pixels; with contentLeft 33 and contentRight 393, fieldX is 58 and width is
					// 393 - 58 - 64 - 3 = 268.
					int fieldWidth = Math.max(55, contentRight - fieldX - controlsWidth - 3);
					setFieldBounds(entry.field, fieldX, rowY + 1, fieldWidth, 18);
					if (entry.field.func_146176_q()) {
						// Red lines above and below mark a draft that fails BlockIdSyntax.isValid.
						if (!BlockIdSyntax.isValid(entry.draft)) {
							Gui.func_73734_a(fieldX - 1, rowY, fieldX + fieldWidth + 1, rowY + 1, 0xFF_FF_55_55);
							Gui.func_73734_a(fieldX - 1, rowY + 19, fieldX + fieldWidth + 1, rowY + 20, 0xFF_FF_55_55);
						}
						entry.field.func_146194_f();
					}
					int controlsX = contentRight - controlsWidth;
					placeContent(entry.upButton, controlsX, rowY + 1, 20, 18);
					placeContent(entry.downButton, controlsX + 22, rowY + 1, 20, 18);
					placeContent(entry.deleteButton, controlsX + 44, rowY + 1, 20, 18);
					// The first row cannot move up and the last cannot move down.
					entry.upButton.field_146124_l = index > 0;
					entry.downButton.field_146124_l = index + 1 < entries.size();
					logicalY += 24;
				}
			}
			return logicalY + 8;
		}

		private int contentHeight() {
			return 26 + (entries.isEmpty() ? 18 : entries.size() * 24) + 8;
		}

		/**
		 * Caps the two lists together at 4096 rows. A new row has an empty draft and null
		 * committed value, so it stays out of the config until valid, and focus is deferred
		 * through pendingFocus.
		 */
		private void addEntry() {
			if (additionalBlocks.entries.size() + blockedBlocks.entries.size() >= 4096) {
				showStatus("The configured block-ID limit has been reached.", 0xFF_55_55);
				return;
			}
			BlockEntry replacement = new BlockEntry(this, "", null);
			entries.add(replacement);
			replacement.initializeWidgets();
			pendingFocus = replacement;
		}

		/**
		 * Detaches every row's widgets before clearing the list, then saves the empty list.
		 */
		private void resetEntries() {
			for (BlockEntry entry : new ArrayList<>(entries)) {
				entry.removeWidgets();
			}
			entries.clear();
			persistServer();
		}

		/**
		 * Does nothing for a row no longer in the list; clears pendingFocus so a deleted row is
		 * never focused later.
		 */
		private void delete(BlockEntry entry) {
			if (entries.remove(entry)) {
				entry.removeWidgets();
				if (pendingFocus == entry) {
					pendingFocus = null;
				}
				persistServer();
			}
		}

		/**
		 * Swaps with the neighbor in the given direction (-1 up, +1 down) and saves, since list
		 * order is part of the config.
		 */
		private void move(BlockEntry entry, int direction) {
			int from = entries.indexOf(entry);
			int to = from + direction;
			if (from < 0 || to < 0 || to >= entries.size()) {
				return;
			}
			Collections.swap(entries, from, to);
			persistServer();
		}

		/**
		 * Skips rows with no committed value; a row whose draft later turned invalid still
		 * contributes its last committed value.
		 */
		private List<String> committedValues() {
			List<String> result = new ArrayList<>(entries.size());
			for (BlockEntry entry : entries) {
				if (entry.committed != null) {
					result.add(entry.committed);
				}
			}
			return result;
		}

		private void hideFields() {
			for (BlockEntry entry : entries) {
				if (entry.field != null) {
					entry.field.func_146189_e(false);
				}
			}
		}

		private void clearFocus() {
			for (BlockEntry entry : entries) {
				if (entry.field != null) {
					entry.field.func_146195_b(false);
				}
			}
		}

		private void updateFields() {
			for (BlockEntry entry : entries) {
				if (entry.field != null) {
					entry.field.func_146178_a();
				}
			}
		}

		/**
		 * Forwards the click to each visible field and refreshes suggestions for the one that
		 * became focused.
		 */
		private void mouseClickedFields(int mouseX, int mouseY, int mouseButton) {
			for (BlockEntry entry : entries) {
				if (entry.field != null && entry.field.func_146176_q()) {
					entry.field.func_146192_a(mouseX, mouseY, mouseButton);
					if (entry.field.func_146206_l()) {
						entry.refreshSuggestions();
					}
				}
			}
		}

		private BlockEntry focusedEntry() {
			for (BlockEntry entry : entries) {
				if (entry.field != null && entry.field.func_146206_l()) {
					return entry;
				}
			}
			return null;
		}

		private BlockEntry hoveredEntry(int mouseX, int mouseY) {
			for (BlockEntry entry : entries) {
				if (entry.field != null && entry.field.func_146176_q()
						&& LegacyConfigScreen.contains(entry.field.field_146209_f, entry.field.field_146210_g,
								entry.field.field_146218_h, entry.field.field_146219_i, mouseX, mouseY)) {
					return entry;
				}
			}
			return null;
		}
	}

	/**
	 * One list row: draft is the text on screen, committed is the last valid value sent to the
	 * config (null until one exists).
	 */
	private final class BlockEntry {
		private final BlockListEditor owner;
		private String draft;
		private String committed;
		private GuiTextField field;
		private ActionButton upButton;
		private ActionButton downButton;
		private ActionButton deleteButton;
		private List<String> suggestions = Collections.emptyList();
		private int selectedSuggestion;

		private BlockEntry(BlockListEditor owner, String draft, String committed) {
			this.owner = owner;
			this.draft = draft;
			this.committed = committed;
		}

		private void initializeWidgets() {
			// The 256-character limit matches isPartialBlockId, and the validator refuses
			// characters outside the block-ID alphabet.
			field = new GuiTextField(nextTextFieldId++, field_146289_q, 0, 0, 100, BUTTON_HEIGHT - 2);
			field.func_146203_f(256);
			field.func_175205_a(value -> isPartialBlockId(value));
			field.func_146180_a(draft);
			upButton = contentButton("^", "Move this entry up.", () -> owner.move(this, -1));
			downButton = contentButton("v", "Move this entry down.", () -> owner.move(this, 1));
			deleteButton = contentButton("X", "Delete this entry.", () -> owner.delete(this));
			refreshSuggestions();
		}

		/**
		 * Removes the row's buttons from the screen and hides and unfocuses its field.
		 */
		private void removeWidgets() {
			contentButtons.remove(upButton);
			contentButtons.remove(downButton);
			contentButtons.remove(deleteButton);
			if (field != null) {
				field.func_146195_b(false);
				field.func_146189_e(false);
			}
		}

		/**
		 * Commits whenever the new draft is syntactically valid and differs, so each keystroke
		 * that leaves a valid ID saves the config.
		 */
		private void onTextChanged() {
			draft = field.func_146179_b();
			refreshSuggestions();
			if (BlockIdSyntax.isValid(draft) && !Objects.equals(draft, committed)) {
				committed = draft;
				persistServer();
			}
		}

		/**
		 * No suggestions for an empty draft or an exact registered match; the selection always
		 * returns to the first entry.
		 */
		private void refreshSuggestions() {
			if (field == null || draft.length() == 0 || registeredBlockIds().contains(draft)) {
				suggestions = Collections.emptyList();
			} else {
				suggestions = BlockIdSyntax.filterSuggestions(registeredBlockIds(), draft, MAX_SUGGESTIONS);
			}
			selectedSuggestion = 0;
		}

		/**
		 * Returns true when it consumed the key, so the text field does not see it. Without
		 * suggestions, Enter only drops focus; with them, Tab or Enter accepts and Up/Down cycle
		 * with wrap. Example: with 3 suggestions and selection 0, Up gives (0 - 1 + 3) % 3 = 2.
		 */
		private boolean handleCompletionKey(int keyCode) {
			if (suggestions.isEmpty()) {
				if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
					field.func_146195_b(false);
					return true;
				}
				return false;
			}
			if (keyCode == Keyboard.KEY_TAB) {
				acceptSuggestion(selectedSuggestion);
				return true;
			}
			if (keyCode == Keyboard.KEY_DOWN) {
				selectedSuggestion = (selectedSuggestion + 1) % suggestions.size();
				return true;
			}
			if (keyCode == Keyboard.KEY_UP) {
				selectedSuggestion = (selectedSuggestion - 1 + suggestions.size()) % suggestions.size();
				return true;
			}
			if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
				acceptSuggestion(selectedSuggestion);
				return true;
			}
			return false;
		}

		/**
		 * Commits the chosen registered ID directly, moves the cursor to the end and saves.
		 */
		private void acceptSuggestion(int index) {
			if (index < 0 || index >= suggestions.size()) {
				return;
			}
			draft = suggestions.get(index);
			field.func_146180_a(draft);
			field.func_146202_e();
			committed = draft;
			refreshSuggestions();
			persistServer();
		}

		/**
		 * Opens below the field unless that would pass the viewport bottom, then above it.
		 * Example: field y 420, height 18, 6 suggestions (78 pixels); 438 + 78 > 446, so the top
		 * becomes 420 - 78 = 342.
		 */
		private int suggestionTop() {
			int dropdownHeight = suggestions.size() * SUGGESTION_HEIGHT;
			int below = field.field_146210_g + field.field_146219_i;
			return below + dropdownHeight <= viewportBottom
					? below : field.field_146210_g - dropdownHeight;
		}

		private void drawSuggestions(int mouseX, int mouseY) {
			if (!field.func_146176_q() || !field.func_146206_l() || suggestions.isEmpty()) {
				return;
			}
			int top = suggestionTop();
			for (int index = 0; index < suggestions.size(); index++) {
				int y = top + index * SUGGESTION_HEIGHT;
				boolean hovered = contains(field.field_146209_f, y, field.field_146218_h,
						SUGGESTION_HEIGHT, mouseX, mouseY);
				int background = hovered || index == selectedSuggestion
						? 0xFF_55_55_55 : 0xF0_18_18_18;
				Gui.func_73734_a(field.field_146209_f, y, field.field_146209_f + field.field_146218_h,
						y + SUGGESTION_HEIGHT, background);
				String value = field_146289_q.func_78269_a(suggestions.get(index), field.field_146218_h - 6);
				func_73731_b(field_146289_q, value, field.field_146209_f + 3, y + 2, 0xFF_FF_FF);
			}
		}

		/**
		 * Uses the same geometry as drawSuggestions, so the rows hit match the rows drawn.
		 */
		private boolean clickSuggestion(int mouseX, int mouseY) {
			if (!field.func_146176_q() || !field.func_146206_l() || suggestions.isEmpty()) {
				return false;
			}
			int top = suggestionTop();
			for (int index = 0; index < suggestions.size(); index++) {
				if (LegacyConfigScreen.contains(field.field_146209_f, top + index * SUGGESTION_HEIGHT,
						field.field_146218_h, SUGGESTION_HEIGHT, mouseX, mouseY)) {
					acceptSuggestion(index);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Builds a sorted, unmodifiable list of every registered block name once and reuses it for the
	 * rest of the session.
	 */
	private static List<String> registeredBlockIds() {
		List<String> cached = registeredBlockIds;
		if (cached != null) {
			return cached;
		}
		List<String> discovered = new ArrayList<>();
		for (Block block : Block.field_149771_c) {
			ResourceLocation id = Block.field_149771_c.func_177774_c(block);
			if (id != null) {
				discovered.add(id.toString());
			}
		}
		Collections.sort(discovered);
		cached = Collections.unmodifiableList(discovered);
		registeredBlockIds = cached;
		return cached;
	}

	/**
	 * Accepts text that could still grow into an ID: lowercase letters, digits, '_', '-', '.', '/'
	 * and at most one colon, with empty text allowed. "minecraft:tallgrass" passes, "a:b:c" fails
	 * at the second colon, and "Stone" fails on the uppercase letter.
	 */
	private static boolean isPartialBlockId(String value) {
		if (value == null || value.length() > 256) {
			return false;
		}
		int colons = 0;
		for (int index = 0; index < value.length(); index++) {
			char character = value.charAt(index);
			if (character == ':') {
				if (++colons > 1) {
					return false;
				}
				continue;
			}
			if (!((character >= 'a' && character <= 'z') || (character >= '0' && character <= '9')
					|| character == '_' || character == '-' || character == '.' || character == '/')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Accepts an optional leading '#' followed by up to six hex digits. "#33ff3" passes as
	 * partial, "12#" fails on the inner '#', and eight characters fail the length check.
	 */
	private static boolean isPartialRgb(String value) {
		if (value == null || value.length() > 7) {
			return false;
		}
		int start = value.startsWith("#") ? 1 : 0;
		if (value.indexOf('#', start) >= 0 || value.length() - start > 6) {
			return false;
		}
		for (int index = start; index < value.length(); index++) {
			if (Character.digit(value.charAt(index), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Formats as '#' plus six uppercase digits, so 0x33FF33 becomes "#33FF33".
	 */
	private static String formatRgb(int color) {
		return String.format(Locale.ROOT, "#%06X", color & 0xFF_FF_FF);
	}

	/**
	 * Cycles COLORED, HIDDEN, VANILLA and back to COLORED.
	 */
	private static HighlightMode nextHighlightMode(HighlightMode current) {
		switch (current) {
		case COLORED:
			return HighlightMode.HIDDEN;
		case HIDDEN:
			return HighlightMode.VANILLA;
		case VANILLA:
			return HighlightMode.COLORED;
		default:
			throw new AssertionError(current);
		}
	}

	private static String modeLabel(HighlightMode mode) {
		switch (mode) {
		case COLORED:
			return "Colored replacement";
		case HIDDEN:
			return "Hidden";
		case VANILLA:
			return "Vanilla unchanged";
		default:
			throw new AssertionError(mode);
		}
	}

	private static String animationLabel(HighlightAnimation animation) {
		return animation == HighlightAnimation.PULSATING ? "Pulsating" : "Persistent";
	}

	/**
	 * Blends each channel linearly and rounds; white toward 0xFF0000 at 0.5 gives red 255 and
	 * green and blue 127.5 rounded to 128, that is 0xFF8080, with no alpha.
	 */
	private static int interpolateRgb(int left, int right, float amount) {
		int red = Math.round(((left >> 16) & 0xFF) * (1F - amount) + ((right >> 16) & 0xFF) * amount);
		int green = Math.round(((left >> 8) & 0xFF) * (1F - amount) + ((right >> 8) & 0xFF) * amount);
		int blue = Math.round((left & 0xFF) * (1F - amount) + (right & 0xFF) * amount);
		return (red << 16) | (green << 8) | blue;
	}

	private static float clampUnit(float value) {
		return Math.max(0F, Math.min(1F, value));
	}

	/**
	 * Half-open rectangle test shared by hover areas, the picker and suggestion rows.
	 */
	private static boolean contains(int x, int y, int areaWidth, int areaHeight, int mouseX, int mouseY) {
		return mouseX >= x && mouseX < x + areaWidth && mouseY >= y && mouseY < y + areaHeight;
	}

	private enum Tab {
		CLIENT,
		SERVER
	}

	private enum DragTarget {
		NONE,
		SATURATION_VALUE,
		HUE
	}

	private enum ToggleKind {
		SUPPRESS_HAND_SWING,
		GRASS,
		TALL_GRASS,
		FERNS,
		FLOWERS
	}
}
