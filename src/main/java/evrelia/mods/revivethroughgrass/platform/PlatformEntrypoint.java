/*
 * Forge constructs this @Mod class when the mod loads, and the constructor just hands startup to
 * ReviveThroughGrass.init.
 */
package evrelia.mods.revivethroughgrass.platform;

import net.minecraftforge.fml.common.Mod;

import evrelia.mods.revivethroughgrass.ReviveThroughGrass;

@Mod(ReviveThroughGrass.MOD_ID)
public final class PlatformEntrypoint {
    public PlatformEntrypoint() {
        ReviveThroughGrass.init();
    }
}
