// Stand-in for Cloth Config's ColorFieldBuilder: builds a ColorEntry.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Optional;
import java.util.function.Consumer;
import me.shedaniel.clothconfig2.gui.entries.ColorEntry;
import net.minecraft.network.chat.Component;

public class ColorFieldBuilder {
    private final Component fieldName;
    private final int value;
    private boolean alphaMode;
    private Component[] tooltip;

    public ColorFieldBuilder(Component fieldName, int value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public ColorFieldBuilder setAlphaMode(boolean alphaMode) {
        this.alphaMode = alphaMode;
        return this;
    }

    /** This stand-in has no reset button, so the default is not kept. */
    public ColorFieldBuilder setDefaultValue(int defaultValue) {
        return this;
    }

    public ColorFieldBuilder setTooltip(Component... tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /** The mod saves through the saving runnable, so the consumer is not kept. */
    public ColorFieldBuilder setSaveConsumer(Consumer<Integer> saveConsumer) {
        return this;
    }

    public ColorEntry build() {
        Component[] tooltip = this.tooltip;
        return new ColorEntry(fieldName, value, alphaMode, () -> Optional.ofNullable(tooltip));
    }
}
