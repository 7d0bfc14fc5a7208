// Stand-in for Minecraft 1.18.2's StringSplitter: wraps text into lines for the plain 6-px-per-character font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;

public class StringSplitter {
    static final int CHAR_WIDTH = 6;

    /** splitLines: greedy word wrap on spaces; a word wider than maxWidth is broken. */
    public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style) {
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedText> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ", -1)) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (candidate.length() <= maxChars) {
                line = candidate;
                continue;
            }
            if (!line.isEmpty()) {
                lines.add(new TextComponent(line));
            }
            line = word;
            while (line.length() > maxChars) {
                lines.add(new TextComponent(line.substring(0, maxChars)));
                line = line.substring(maxChars);
            }
        }
        lines.add(new TextComponent(line));
        return lines;
    }
}
