// Stand-in for Cloth Config's ColorEntry: a colour typed as hex text ("#RRGGBB" or "RRGGBB", "AARRGGBB" in alpha mode);
// the value is the last valid colour typed and the error is present while the text is not one.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

public class ColorEntry extends AbstractConfigListEntry<Integer> {
    private final boolean alphaMode;
    private String text;
    private int value;

    public ColorEntry(Component fieldName, int value, boolean alphaMode, Supplier<Optional<Component[]>> tooltipSupplier) {
        super(fieldName, tooltipSupplier);
        this.alphaMode = alphaMode;
        this.value = value;
        this.text = String.format(alphaMode ? "#%08X" : "#%06X", value);
    }

    @Override
    public Integer getValue() {
        return value;
    }

    /** The user's typing: replaces the text; a valid colour becomes the value. A locked entry does not change. */
    public void setText(String text) {
        if (!isEditable()) {
            return;
        }
        this.text = text;
        Long colour = parse(text);
        if (colour != null) {
            value = (int) (long) colour;
        }
    }

    @Override
    public Optional<Component> getError() {
        return parse(text) == null ? Optional.of(new TextComponent("Invalid colour: " + text)) : Optional.empty();
    }

    private Long parse(String text) {
        String hex = text.startsWith("#") ? text.substring(1) : text;
        if (!hex.matches("[0-9a-fA-F]+")) {
            return null;
        }
        try {
            long colour = Long.parseLong(hex, 16);
            return colour <= (alphaMode ? 0xFFFFFFFFL : 0xFFFFFFL) ? colour : null;
        } catch (NumberFormatException tooLong) {
            return null;
        }
    }
}
