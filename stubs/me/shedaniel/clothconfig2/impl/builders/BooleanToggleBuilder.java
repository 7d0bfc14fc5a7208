// Stand-in for Cloth Config's BooleanToggleBuilder: builds a BooleanListEntry.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Optional;
import java.util.function.Consumer;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import net.minecraft.network.chat.Component;

public class BooleanToggleBuilder {
    private final Component fieldName;
    private final boolean value;
    private Component[] tooltip;

    public BooleanToggleBuilder(Component fieldName, boolean value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    /** This stand-in has no reset button, so the default is not kept. */
    public BooleanToggleBuilder setDefaultValue(boolean defaultValue) {
        return this;
    }

    public BooleanToggleBuilder setTooltip(Component... tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /** The mod saves through the saving runnable, so the consumer is not kept. */
    public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> saveConsumer) {
        return this;
    }

    public BooleanListEntry build() {
        Component[] tooltip = this.tooltip;
        return new BooleanListEntry(fieldName, value, () -> Optional.ofNullable(tooltip));
    }
}
