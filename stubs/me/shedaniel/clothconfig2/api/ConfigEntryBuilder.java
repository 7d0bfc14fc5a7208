// Stand-in for Cloth Config's ConfigEntryBuilder: starts the builders of config entries.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.ColorFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.EnumSelectorBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextDescriptionBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/**
 * Here a class with a fixed literal "Reset" label, while Cloth Config's ConfigEntryBuilder is an
 * interface whose default reset label is translatable text.
 */
public class ConfigEntryBuilder {
    private final Component resetButtonKey = new TextComponent("Reset");

    ConfigEntryBuilder() {
    }

    public Component getResetButtonKey() {
        return resetButtonKey;
    }

    public <T extends Enum<?>> EnumSelectorBuilder<T> startEnumSelector(Component fieldName, Class<T> type, T value) {
        return new EnumSelectorBuilder<>(fieldName, type, value);
    }

    public ColorFieldBuilder startColorField(Component fieldName, int value) {
        return new ColorFieldBuilder(fieldName, value);
    }

    public TextDescriptionBuilder startTextDescription(Component text) {
        return new TextDescriptionBuilder(text);
    }

    public BooleanToggleBuilder startBooleanToggle(Component fieldName, boolean value) {
        return new BooleanToggleBuilder(fieldName, value);
    }
}
