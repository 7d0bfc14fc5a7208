// Stand-in for Cloth Config's BooleanListEntry: a yes/no toggle; the host's toggle() is the user's click on it.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class BooleanListEntry extends AbstractConfigListEntry<Boolean> {
    private boolean value;

    public BooleanListEntry(Component fieldName, boolean value, Supplier<Optional<Component[]>> tooltipSupplier) {
        super(fieldName, tooltipSupplier);
        this.value = value;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    /** Flips the value; a locked entry does not change. */
    public void toggle() {
        if (isEditable()) {
            value = !value;
        }
    }
}
