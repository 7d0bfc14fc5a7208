// Stand-in for Cloth Config's TextDescriptionBuilder: builds a TextListEntry, a line of description text.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TextListEntry;
import net.minecraft.network.chat.Component;

public class TextDescriptionBuilder {
    private final Component text;

    public TextDescriptionBuilder(Component text) {
        this.text = text;
    }

    /** This plain screen draws no text, so the colour is not kept. */
    public TextDescriptionBuilder setColor(int color) {
        return this;
    }

    public TextListEntry build() {
        return new TextListEntry(text);
    }
}
