// Stand-in for Minecraft 1.18.2's EditBox: a one-line text field holding its text, cursor, maximum length, focus,
// editable flag and inline suggestion; typing into it tells its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean editable = true;
    private String suggestion;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength: a longer text is cut to the new length. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            cursor = Math.min(cursor, maxLength);
            respond();
        }
    }

    /** setValue: cut to the maximum length; the cursor goes to the end. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        respond();
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** moveCursorToEnd */
    public void m_94201_() {
        cursor = value.length();
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setSuggestion: the grey hint shown after the text (null for none). */
    public void m_94167_(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getSuggestion() {
        return suggestion;
    }

    /** setFocus */
    public void m_94178_(boolean focused) {
        this.focused = focused;
    }

    /** setEditable */
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** tick: only advances the cursor blink, which this plain renderer does not draw. */
    public void m_94120_() {
    }

    /** charTyped: inserts the character at the cursor while focused and editable, within the maximum length. */
    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!focused || !editable) {
            return false;
        }
        if (value.length() < maxLength) {
            value = value.substring(0, cursor) + character + value.substring(cursor);
            cursor++;
        }
        respond();
        return true;
    }

    private void respond() {
        if (responder != null) {
            responder.accept(value);
        }
    }
}
