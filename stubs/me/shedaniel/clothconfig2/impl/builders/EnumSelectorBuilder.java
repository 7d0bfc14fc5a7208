// Stand-in for Cloth Config's EnumSelectorBuilder: builds an EnumListEntry.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import me.shedaniel.clothconfig2.gui.entries.EnumListEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

public class EnumSelectorBuilder<T extends Enum<?>> {
    private final Component fieldName;
    private final T value;
    private Function<T, Component> nameProvider = value -> new TextComponent(value.name());
    private Component[] tooltip;

    public EnumSelectorBuilder(Component fieldName, Class<T> type, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    /** This stand-in has no reset button, so the default is not kept. */
    public EnumSelectorBuilder<T> setDefaultValue(T defaultValue) {
        return this;
    }

    public EnumSelectorBuilder<T> setEnumNameProvider(Function<T, Component> nameProvider) {
        this.nameProvider = nameProvider;
        return this;
    }

    public EnumSelectorBuilder<T> setTooltip(Component... tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /** The mod saves through the saving runnable, so the consumer is not kept. */
    public EnumSelectorBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        return this;
    }

    public EnumListEntry<T> build() {
        Component[] tooltip = this.tooltip;
        return new EnumListEntry<>(fieldName, value, nameProvider, () -> Optional.ofNullable(tooltip));
    }
}
