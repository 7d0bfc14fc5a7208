// Stand-in for Forge 1.18.2's InputEvent: the player pressed a game key.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /**
     * A click of attack (0), use (1) or pick block (2) with a hand, posted before the game acts on
     * it; canceling it stops the action, and the hand swings unless a listener turns that off.
     */
    public static class ClickInputEvent extends InputEvent {
        private final int button;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public ClickInputEvent(int button, InteractionHand hand) {
            this.button = button;
            this.hand = hand;
        }

        public boolean isUseItem() {
            return button == 1;
        }

        public InteractionHand getHand() {
            return hand;
        }

        public boolean shouldSwingHand() {
            return swingHand;
        }

        public void setSwingHand(boolean swingHand) {
            this.swingHand = swingHand;
        }
    }
}
