// Stand-in for Cloth Config's TextListEntry: a line of description text drawn in a colour; it has no value.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Optional;

import net.minecraft.network.chat.Component;

public class TextListEntry extends AbstractConfigListEntry<Object> {
    private final int color;

    public TextListEntry(Component text, int color) {
        super(text, Optional::empty);
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public Object getValue() {
        return null;
    }
}
