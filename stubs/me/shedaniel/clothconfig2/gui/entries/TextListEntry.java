// Stand-in for Cloth Config's TextListEntry: a line of description text; it has no value.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Optional;

import net.minecraft.network.chat.Component;

public class TextListEntry extends AbstractConfigListEntry<Object> {
    public TextListEntry(Component text) {
        super(text, Optional::empty);
    }

    @Override
    public Object getValue() {
        return null;
    }
}
