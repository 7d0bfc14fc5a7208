/*
 * Chooses how strongly the target outline is drawn over time: PERSISTENT gives full strength,
 * PULSATING follows a sine wave.
 */
package evrelia.mods.revivethroughgrass.config;

public enum HighlightAnimation {
    PERSISTENT,
    PULSATING;

    public float intensity(long gameTime, float partialTick) {
        if (this == PERSISTENT) {
            return 1.0F;
        }

        // The wave has a 40-tick period and stays within 0 to 1. At gameTime 10 the phase is π/2
        // and the result is 1.0. At gameTime 30 it is 0.0.
        double phase = (gameTime + partialTick) * Math.PI / 20.0;
        return (float) ((Math.sin(phase) + 1.0) * 0.5);
    }
}
