// Stand-in for Cloth Config's EnumListEntry: a choice among an enum's values, shown by its name provider; the host's
// select() is the user's pick.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class EnumListEntry<T extends Enum<?>> extends AbstractConfigListEntry<T> {
    private final Function<T, Component> nameProvider;
    private T value;

    public EnumListEntry(Component fieldName, T value, Function<T, Component> nameProvider,
                         Supplier<Optional<Component[]>> tooltipSupplier) {
        super(fieldName, tooltipSupplier);
        this.value = value;
        this.nameProvider = nameProvider;
    }

    @Override
    public T getValue() {
        return value;
    }

    /** Picks a value; a locked entry does not change. */
    public void select(T value) {
        if (isEditable()) {
            this.value = value;
        }
    }

    /** The name shown for the current value. */
    public Component getValueName() {
        return nameProvider.apply(value);
    }
}
