// Stand-in for Forge 1.18.2's DrawSelectionEvent: the game is about to draw the outline of the block aimed at; canceling
// it hides that outline.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class DrawSelectionEvent extends Event {
    private final float partialTicks;

    protected DrawSelectionEvent(float partialTicks) {
        this.partialTicks = partialTicks;
    }

    public float getPartialTicks() {
        return partialTicks;
    }

    public static class HighlightBlock extends DrawSelectionEvent {
        public HighlightBlock(float partialTicks) {
            super(partialTicks);
        }
    }
}
