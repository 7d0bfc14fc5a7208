// Stand-in for Cloth Config's TextDescriptionBuilder: builds a TextListEntry, a line of text in a given colour.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TextListEntry;
import net.minecraft.network.chat.Component;

public class TextDescriptionBuilder {
    private final Component text;
    private int color = -1;

    public TextDescriptionBuilder(Component text) {
        this.text = text;
    }

    public TextDescriptionBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public TextListEntry build() {
        return new TextListEntry(text, color);
    }
}
