// Stand-in for Cloth Config's ColorEntry: a colour typed as hex text ("#RRGGBB" or "RRGGBB", "AARRGGBB" in alpha mode);
// the error is present, and the value is -1, while the text is not a valid colour.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

public class ColorEntry extends AbstractConfigListEntry<Integer> {
    private final boolean alphaMode;
    private String text;

    public ColorEntry(Component fieldName, int value, boolean alphaMode, Supplier<Optional<Component[]>> tooltipSupplier) {
        super(fieldName, tooltipSupplier);
        this.alphaMode = alphaMode;
        this.text = String.format(alphaMode ? "#%08X" : "#%06X", value);
    }

    @Override
    public Integer getValue() {
        Long colour = parse(text);
        return colour == null ? -1 : (int) (long) colour;
    }

    /** The user's typing replaces the text; a locked entry does not change. */
    public void setText(String text) {
        if (isEditable()) {
            this.text = text;
        }
    }

    @Override
    public Optional<Component> getError() {
        return parse(text) == null ? Optional.of(new TextComponent("Invalid colour: " + text)) : Optional.empty();
    }

    private Long parse(String text) {
        String hex = text.startsWith("#") ? text.substring(1) : text;
        if (!hex.matches("[0-9a-fA-F]{1,8}")) {
            return null;
        }
        long colour = Long.parseLong(hex, 16);
        return colour <= (alphaMode ? 0xFFFFFFFFL : 0xFFFFFFL) ? colour : null;
    }
}
