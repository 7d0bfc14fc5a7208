/*
 * Edits a list of block id strings in a Cloth Config screen; each row holds a text field, move-up,
 * move-down and delete buttons, and a column of suggestion buttons under the field. Typing
 * recomputes suggestions from a sorted, lazily cached list of every registered block key, ranks
 * them and keeps at most six. While the field is focused and the list is editable, the suggestions
 * add to the row's height, join its input children and answer Tab, arrow and Enter keys. Rows move
 * and delete by changing the shared cells list and mirroring that order into the entry's widgets.
 */
package evrelia.mods.revivethroughgrass.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import me.shedaniel.clothconfig2.gui.entries.AbstractListListEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.chat.NarratorChatListener;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Cloth Config list editor tailored for Minecraft block resource ids.
 *
 * <p>The entry owns its own EditBox cells so each row can preserve focus, show
 * a row-local error underline, and render inline completions instead of
 * relying on the generic text-list cell implementation. Suggestions are scoped
 * to the row currently being edited.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class BlockIdListEntry extends AbstractListListEntry<String, BlockIdListEntry.BlockIdCell, BlockIdListEntry> {
    private static final int MAX_SUGGESTIONS = 6;
    private static final int ROW_HEIGHT = 20;
    private static final int SUGGESTION_HEIGHT = 12;
    private static final int CONTROL_WIDTH = 18;
    private static final int CONTROL_GAP = 2;

    /**
     * Filled on the first call to getRegisteredBlockIds and shared by every entry; two threads
     * racing on that first call each build the list, and one of the two lists is kept.
     */
    private static volatile List<String> registeredBlockIds;

    /**
     * Returned and set by the focus and dragging overrides below; delete sets the focus back to
     * null.
     */
    private GuiEventListener focusedEntry;
    private boolean draggingEntry;

    public BlockIdListEntry(
            Component fieldName,
            List<String> values,
            Supplier<Optional<Component[]>> tooltipSupplier,
            Consumer<List<String>> saveConsumer,
            Supplier<List<String>> defaultValue,
            Component resetButtonKey
    ) {
        super(
                fieldName,
                values,
                true,
                tooltipSupplier,
                saveConsumer,
                defaultValue,
                resetButtonKey,
                false,
                false,
                false,
                BlockIdCell::new);
        // The list opens expanded, and the entry-wide delete control is off because each row
        // carries its own delete button.
        setExpanded(true);
        setInsertButtonEnabled(true);
        setDeleteButtonEnabled(false);
    }

    @Override
    public BlockIdListEntry self() {
        return this;
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        // Returns only the widgets that accept input events, so the screen routes clicks and keys
        // to the cells and controls.
        return widgets.stream()
                .filter(GuiEventListener.class::isInstance)
                .map(GuiEventListener.class::cast)
                .collect(Collectors.toList());
    }

    @Override
    public GuiEventListener m_7222_() {
        return focusedEntry;
    }

    @Override
    public void m_7522_(GuiEventListener focused) {
        focusedEntry = focused;
    }

    @Override
    public boolean m_7282_() {
        return draggingEntry;
    }

    @Override
    public void m_7897_(boolean dragging) {
        draggingEntry = dragging;
    }

    public void tickFields() {
        for (BlockIdCell cell : cells) {
            cell.tick();
        }
    }

    private void move(BlockIdCell cell, int direction) {
        // A cell that is no longer in the list gives -1 and is ignored; moving the first row up (0
        // to -1) or the last row down (size-1 to size) also does nothing.
        int from = cells.indexOf(cell);
        int to = from + direction;
        if (from < 0 || to < 0 || to >= cells.size()) {
            return;
        }

        Collections.swap(cells, from, to);
        // The widgets list is reordered too, so input routing follows the same order as the
        // swapped cells.
        rebuildCellWidgets();
    }

    private void delete(BlockIdCell cell) {
        // A second delete on the same cell finds nothing to remove and stops here.
        if (!cells.remove(cell)) {
            return;
        }
        cell.onDelete();
        widgets.remove(cell);
        // Clears the entry's focus so it no longer points at the removed cell.
        m_7522_(null);
    }

    private void rebuildCellWidgets() {
        widgets.removeAll(cells);
        widgets.addAll(cells);
    }

    private static List<String> getRegisteredBlockIds() {
        List<String> cached = registeredBlockIds;
        // Built once from the block registry keys, sorted by their string form; blocks registered
        // after the first call are not included.
        if (cached == null) {
            cached = ForgeRegistries.BLOCKS.getKeys().stream()
                    .map(ResourceLocation::toString)
                    .sorted()
                    .collect(Collectors.toList());
            registeredBlockIds = Collections.unmodifiableList(cached);
        }
        return cached;
    }

    /**
     * Trims and lower-cases the input; a blank query or a limit of zero or less gives an empty
     * list. Example: the query "stone" keeps "stonecraft:pillar" (rank 1, a prefix of the whole
     * id) and "minecraft:stone" (rank 2, a match only after the colon), so the first one sorts
     * ahead; ties sort alphabetically before the limit is applied.
     */
    static List<String> findSuggestions(List<String> candidates, String input, int limit) {
        String query = input == null ? "" : input.trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty() || limit <= 0) {
            return Collections.emptyList();
        }

        return candidates.stream()
                .filter(candidate -> matches(candidate, query))
                .sorted(Comparator
                        .comparingInt((String candidate) -> matchRank(candidate, query))
                        .thenComparing(candidate -> candidate))
                .limit(limit)
                .collect(Collectors.toList());
    }

    /**
     * Matches when the whole id starts with the query or when the part after its first colon does,
     * so "sto" finds "minecraft:stone" through its path.
     */
    private static boolean matches(String candidate, String query) {
        if (candidate.startsWith(query)) {
            return true;
        }
        int separator = candidate.indexOf(':');
        return separator >= 0 && candidate.substring(separator + 1).startsWith(query);
    }

    /**
     * Exact ids rank 0, prefixes of the full id rank 1, and matches found only after the colon
     * rank 2; lower ranks sort first.
     */
    private static int matchRank(String candidate, String query) {
        if (candidate.equals(query)) {
            return 0;
        }
        if (candidate.startsWith(query)) {
            return 1;
        }
        return 2;
    }

    private static Component literal(String value) {
        return new TextComponent(value);
    }

    /**
     * One row of the editor; its value is the trimmed field text, and its height and input
     * children grow with the suggestions only while the field is focused and the list is editable.
     */
    public static final class BlockIdCell extends AbstractListListEntry.AbstractListCell<String, BlockIdCell, BlockIdListEntry> {
        private final EditBox field;
        private final Button moveUp;
        private final Button moveDown;
        private final Button delete;
        private final List<SuggestionButton> suggestionButtons = new ArrayList<>();

        /**
         * selected follows the list's row selection and sets the narration priority;
         * focusOnNextRender puts off focusing a new row until its first render; selectedSuggestion
         * indexes suggestionButtons and is reset to 0 on every refresh.
         */
        private boolean selected;
        private boolean focusOnNextRender;
        private int selectedSuggestion;

        /**
         * Only BlockIdListEntry builds cells, through BlockIdCell::new.
         */
        private BlockIdCell(String value, BlockIdListEntry list) {
            super(value, list);
            Minecraft minecraft = Minecraft.m_91087_();
            this.field = new EditBox(minecraft.f_91062_, 0, 0, 100, 18, NarratorChatListener.f_93310_);
            this.field.m_94199_(256);
            this.field.m_94144_(value == null ? "" : value);
            this.field.m_94201_();
            // Passes a callback that recomputes suggestions from the field text.
            this.field.m_94151_(ignored -> refreshSuggestions());

            this.moveUp = createButton(literal("\u2191"), button -> listListEntry.move(this, -1));
            this.moveDown = createButton(literal("\u2193"), button -> listListEntry.move(this, 1));
            this.delete = createButton(literal("\u00d7"), button -> listListEntry.delete(this));

            refreshSuggestions();
        }

        private static Button createButton(Component label, Button.OnPress action) {
            return new Button(0, 0, CONTROL_WIDTH, CONTROL_WIDTH, label, action);
        }

        @Override
        public String getValue() {
            return field.m_94155_().trim();
        }

        @Override
        public Optional<Component> getError() {
            return Optional.empty();
        }

        @Override
        public int getCellHeight() {
            // For example, six visible suggestions give 20 + 6 * 12 = 92; an unfocused field or a
            // read-only list gives just 20.
            return ROW_HEIGHT + visibleSuggestionCount() * SUGGESTION_HEIGHT;
        }

        @Override
        public void updateSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public NarratableEntry.NarrationPriority m_142684_() {
            return selected ? NarratableEntry.NarrationPriority.FOCUSED : NarratableEntry.NarrationPriority.NONE;
        }

        @Override
        public void m_142291_(NarrationElementOutput output) {
            output.m_169146_(NarratedElementType.TITLE, literal(getValue()));
        }

        @Override
        public void onAdd() {
            focusOnNextRender = true;
        }

        @Override
        public void render(PoseStack poseStack, int index, int y, int x, int entryWidth, int entryHeight,
                           int mouseX, int mouseY, boolean hovered, float partialTick) {
            boolean editable = listListEntry.isEditable();
            // The three buttons and their gaps take 3 * 18 + 3 * 2 = 60, so an entry 300 wide
            // leaves a field 240 wide, while any entry narrower than 140 keeps the 80 minimum and
            // the buttons extend past the entry's width.
            int controlsWidth = CONTROL_WIDTH * 3 + CONTROL_GAP * 3;
            int fieldWidth = Math.max(80, entryWidth - controlsWidth);
            if (focusOnNextRender) {
                // Focuses the row inside the list and the field inside the row, then marks the row
                // selected, so typing goes straight into a new row; clearing the flag makes this
                // happen only once.
                listListEntry.m_7522_(this);
                this.m_7522_(field);
                this.selected = true;
                this.focusOnNextRender = false;
            }

            setPosition(field, x, y + 1);
            field.m_93674_(fieldWidth);
            field.m_94186_(editable);
            field.m_94178_(selected && this.m_7222_() == field);
            field.m_6305_(poseStack, mouseX, mouseY, partialTick);
            if (field.m_93696_() && editable) {
                // The underline takes the error color when the config entry reports an error and
                // the neutral color otherwise, spanning the field just above the row's bottom
                // edge.
                int color = getConfigError().isPresent() ? 0xFFFF5555 : 0xFFE0E0E0;
                GuiComponent.m_93172_(poseStack, x, y + ROW_HEIGHT - 2, x + fieldWidth, y + ROW_HEIGHT - 1, color);
            }

            int controlsX = x + fieldWidth + CONTROL_GAP;
            // Up is active only below the first row and down only above the last; delete depends
            // only on whether the list is editable.
            positionButton(moveUp, controlsX, y + 1, editable && listListEntry.cells.indexOf(this) > 0);
            positionButton(moveDown, controlsX + CONTROL_WIDTH + CONTROL_GAP, y + 1,
                    editable && listListEntry.cells.indexOf(this) < listListEntry.cells.size() - 1);
            positionButton(delete, controlsX + (CONTROL_WIDTH + CONTROL_GAP) * 2, y + 1, editable);
            moveUp.m_6305_(poseStack, mouseX, mouseY, partialTick);
            moveDown.m_6305_(poseStack, mouseX, mouseY, partialTick);
            delete.m_6305_(poseStack, mouseX, mouseY, partialTick);

            // Recomputes suggestions when the field is focused with an empty list; when the text
            // is a registered id the list stays empty, so this recompute runs on every frame.
            if (field.m_93696_() && editable && suggestionButtons.isEmpty()) {
                refreshSuggestions();
            }

            // Suggestions stack under the field in rows 12 pixels high at the field's width, and
            // the row at selectedSuggestion is drawn as selected.
            for (int suggestionIndex = 0; suggestionIndex < visibleSuggestionCount(); suggestionIndex++) {
                SuggestionButton suggestion = suggestionButtons.get(suggestionIndex);
                setPosition(suggestion, x, y + ROW_HEIGHT + suggestionIndex * SUGGESTION_HEIGHT);
                suggestion.m_93674_(fieldWidth);
                suggestion.setSelected(suggestionIndex == selectedSuggestion);
                suggestion.m_6305_(poseStack, mouseX, mouseY, partialTick);
            }
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            List<GuiEventListener> children = new ArrayList<>();
            children.add(field);
            children.add(moveUp);
            children.add(moveDown);
            children.add(delete);
            if (field.m_93696_() && listListEntry.isEditable()) {
                children.addAll(suggestionButtons);
            }
            return children;
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // Completion keys are taken only while the field is focused and has suggestions; in
            // every other case the key goes to the focused child.
            if (field.m_93696_() && !suggestionButtons.isEmpty()) {
                if (keyCode == 258) { // Tab
                    acceptSelectedSuggestion();
                    return true;
                }
                if (keyCode == 264) { // Down
                    // Wraps around: with three suggestions, Down from index 2 goes back to 0.
                    selectedSuggestion = (selectedSuggestion + 1) % suggestionButtons.size();
                    updateInlineSuggestion();
                    return true;
                }
                if (keyCode == 265) { // Up
                    // The size is added before the modulo, so Up from 0 with three suggestions
                    // gives (0 - 1 + 3) % 3 = 2 rather than -1.
                    selectedSuggestion = (selectedSuggestion - 1 + suggestionButtons.size()) % suggestionButtons.size();
                    updateInlineSuggestion();
                    return true;
                }
                if (keyCode == 257 || keyCode == 335) { // Enter/KP Enter
                    acceptSelectedSuggestion();
                    return true;
                }
            }

            GuiEventListener focused = this.m_7222_();
            return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
        }

        private void tick() {
            field.m_94120_();
        }

        private void refreshSuggestions() {
            // Lower-cased for the exact-id check and the search; when the text already names a
            // registered block, the list and the inline hint are cleared and no search runs.
            String input = field.m_94155_().trim().toLowerCase(Locale.ROOT);
            if (getRegisteredBlockIds().contains(input)) {
                suggestionButtons.clear();
                selectedSuggestion = 0;
                field.m_94167_(null);
                return;
            }
            List<String> matches = findSuggestions(getRegisteredBlockIds(), input, MAX_SUGGESTIONS);
            suggestionButtons.clear();
            for (String match : matches) {
                suggestionButtons.add(new SuggestionButton(match, () -> acceptSuggestion(match)));
            }
            selectedSuggestion = 0;
            updateInlineSuggestion();
        }

        private void updateInlineSuggestion() {
            if (suggestionButtons.isEmpty()) {
                field.m_94167_(null);
                return;
            }

            // Uses the raw text, not the trimmed lower-case query: with "minecraft:stone"
            // selected, typing "minecraft:sto" gives the hint "ne", while "sto" or "Minecraft:sto"
            // gives no hint because the suggestion does not start with it.
            String input = field.m_94155_();
            String suggestion = suggestionButtons.get(selectedSuggestion).value;
            field.m_94167_(suggestion.startsWith(input) ? suggestion.substring(input.length()) : null);
        }

        private void acceptSelectedSuggestion() {
            if (!suggestionButtons.isEmpty()) {
                acceptSuggestion(suggestionButtons.get(selectedSuggestion).value);
            }
        }

        private void acceptSuggestion(String suggestion) {
            // Replaces the text with the chosen id and keeps focus on the field; the refresh that
            // follows finds a registered id and clears the suggestions, so the row shrinks back to
            // one line.
            field.m_94144_(suggestion);
            field.m_94201_();
            field.m_94178_(true);
            this.m_7522_(field);
            refreshSuggestions();
        }

        private int visibleSuggestionCount() {
            return field.m_93696_() && listListEntry.isEditable() ? suggestionButtons.size() : 0;
        }

        private static void positionButton(Button button, int x, int y, boolean active) {
            setPosition(button, x, y);
            button.f_93623_ = active;
        }

        private static void setPosition(AbstractWidget widget, int x, int y) {
            widget.f_93620_ = x;
            widget.f_93621_ = y;
        }
    }

    private static final class SuggestionButton extends Button {
        private final String value;
        private boolean selected;

        private SuggestionButton(String value, Runnable action) {
            super(0, 0, 100, SUGGESTION_HEIGHT, literal(value), button -> action.run());
            this.value = value;
        }

        private void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
            // The lighter fill marks the keyboard-selected row and is also used when the button's
            // f_93622_ flag is set; every other row uses the dark fill.
            int background = !this.f_93622_ && !selected ? 0xE0101010 : 0xFF555555;
            GuiComponent.m_93172_(poseStack, this.f_93620_, this.f_93621_, this.f_93620_ + this.f_93618_,
                    this.f_93621_ + this.f_93619_, background);
            Minecraft.m_91087_().f_91062_.m_92763_(poseStack, this.m_6035_(), this.f_93620_ + 3, this.f_93621_ + 2, 0xFFFFFF);
        }
    }
}
