// Stand-in for Cloth Config's AbstractConfigListEntry: one row of a config screen with a name, a value, a tooltip and
// an editable flag.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> extends AbstractContainerEventHandler {
    private final Component fieldName;
    private final Supplier<Optional<Component[]>> tooltipSupplier;
    private boolean editable = true;

    protected AbstractConfigListEntry(Component fieldName, Supplier<Optional<Component[]>> tooltipSupplier) {
        this.fieldName = fieldName;
        this.tooltipSupplier = tooltipSupplier;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public abstract T getValue();

    public Optional<Component> getError() {
        return Optional.empty();
    }

    public Optional<Component[]> getTooltip() {
        return tooltipSupplier.get();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** children: the simple entries of this stand-in have no widgets; the host changes them through their methods. */
    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return List.of();
    }
}
