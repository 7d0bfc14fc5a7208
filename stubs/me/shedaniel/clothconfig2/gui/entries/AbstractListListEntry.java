// Stand-in for Cloth Config's AbstractListListEntry: a list entry whose rows are cells made by a factory; the host's
// pressInsertButton() is the user's "+" press, and render() draws the cells one below the other.
package me.shedaniel.clothconfig2.gui.entries;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * Unlike Cloth Config, the constructor drops saveConsumer, defaultValue, resetButtonKey and
 * requiresRestart, which there back saving, the reset button and the restart prompt, so this entry
 * has no save or reset of its own.
 */
public abstract class AbstractListListEntry<T, C extends AbstractListListEntry.AbstractListCell<T, C, SELF>,
        SELF extends AbstractListListEntry<T, C, SELF>> extends AbstractConfigListEntry<List<T>> {
    protected final List<C> cells = new ArrayList<>();
    protected final List<GuiEventListener> widgets = new ArrayList<>();
    private final BiFunction<T, SELF, C> createNewCell;
    private final boolean insertInFront;
    private boolean expanded;
    private boolean insertButtonEnabled = true;
    private boolean deleteButtonEnabled;
    private Function<T, Optional<Component>> cellErrorSupplier;

    public AbstractListListEntry(Component fieldName, List<T> value, boolean defaultExpanded,
                                 Supplier<Optional<Component[]>> tooltipSupplier, Consumer<List<T>> saveConsumer,
                                 Supplier<List<T>> defaultValue, Component resetButtonKey, boolean requiresRestart,
                                 boolean deleteButtonEnabled, boolean insertInFront, BiFunction<T, SELF, C> createNewCell) {
        super(fieldName, tooltipSupplier);
        this.expanded = defaultExpanded;
        this.deleteButtonEnabled = deleteButtonEnabled;
        this.insertInFront = insertInFront;
        this.createNewCell = createNewCell;
        for (T element : value) {
            C cell = createNewCell.apply(element, self());
            cells.add(cell);
            widgets.add(cell);
        }
    }

    public abstract SELF self();

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setInsertButtonEnabled(boolean insertButtonEnabled) {
        this.insertButtonEnabled = insertButtonEnabled;
    }

    /** The list-level delete removes the focused cell; this stand-in's host has no press for it. */
    public void setDeleteButtonEnabled(boolean deleteButtonEnabled) {
        this.deleteButtonEnabled = deleteButtonEnabled;
    }

    public void setCellErrorSupplier(Function<T, Optional<Component>> cellErrorSupplier) {
        this.cellErrorSupplier = cellErrorSupplier;
    }

    @Override
    public List<T> getValue() {
        List<T> values = new ArrayList<>();
        for (C cell : cells) {
            values.add(cell.getValue());
        }
        return values;
    }

    /** The first cell error, if any. */
    @Override
    public Optional<Component> getError() {
        for (C cell : cells) {
            Optional<Component> error = cell.getConfigError();
            if (error.isPresent()) {
                return error;
            }
        }
        return Optional.empty();
    }

    /** children */
    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return widgets;
    }

    /** The user's "+" press: a new empty cell at the end (or the front), told it was added. */
    public void pressInsertButton() {
        if (!insertButtonEnabled || !isEditable()) {
            return;
        }
        C cell = createNewCell.apply(null, self());
        if (insertInFront) {
            cells.add(0, cell);
            widgets.add(0, cell);
        } else {
            cells.add(cell);
            widgets.add(cell);
        }
        cell.onAdd();
    }

    /** Draws the cells of an expanded list one below the other, each told first whether it is the focused one. */
    public void render(PoseStack poseStack, int index, int y, int x, int entryWidth, int entryHeight,
                       int mouseX, int mouseY, boolean hovered, float delta) {
        if (!expanded) {
            return;
        }
        // Cells start at y itself and nothing else is drawn, while Cloth Config first draws the
        // field name with the expand, insert and delete buttons and puts the cells below that row.
        int cellY = y;
        for (int i = 0; i < cells.size(); i++) {
            C cell = cells.get(i);
            cell.updateSelected(m_7222_() == cell);
            cell.render(poseStack, i, cellY, x, entryWidth, cell.getCellHeight(), mouseX, mouseY, hovered, delta);
            cellY += cell.getCellHeight();
        }
    }

    public abstract static class AbstractListCell<T, SELF extends AbstractListCell<T, SELF, OUTER>,
            OUTER extends AbstractListListEntry<T, SELF, OUTER>> extends AbstractContainerEventHandler implements NarratableEntry {
        protected final OUTER listListEntry;

        public AbstractListCell(T value, OUTER listListEntry) {
            this.listListEntry = listListEntry;
        }

        public abstract T getValue();

        public abstract Optional<Component> getError();

        public abstract int getCellHeight();

        public abstract void render(PoseStack poseStack, int index, int y, int x, int entryWidth, int entryHeight,
                                    int mouseX, int mouseY, boolean hovered, float delta);

        public abstract void updateSelected(boolean selected);

        public void onAdd() {
        }

        public void onDelete() {
        }

        /** The list's cell error for this cell's value, else the cell's own error. */
        public Optional<Component> getConfigError() {
            AbstractListListEntry<T, SELF, OUTER> list = listListEntry;
            if (list.cellErrorSupplier != null) {
                Optional<Component> error = list.cellErrorSupplier.apply(getValue());
                if (error.isPresent()) {
                    return error;
                }
            }
            return getError();
        }
    }
}
