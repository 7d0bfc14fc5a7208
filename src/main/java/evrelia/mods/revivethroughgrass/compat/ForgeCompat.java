/*
 * Thin wrappers around game and Forge calls, so other code reaches these APIs through one class.
 * They cover getting the player from an event, making literal chat text, sending command feedback,
 * comparing players' levels, getting a server level and building resource ids.
 */
package evrelia.mods.revivethroughgrass.compat;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class ForgeCompat {
    private ForgeCompat() {
    }

    public static Player eventPlayer(PlayerEvent event) {
        return event.getPlayer();
    }

    public static Component literal(String value) {
        return new TextComponent(value);
    }

    public static void sendSuccess(CommandSourceStack source, String value, boolean broadcast) {
        // When broadcast is true, the game may also relay the message to other operators, not only
        // to the source.
        source.m_81354_(literal(value), broadcast);
    }

    public static void sendFailure(CommandSourceStack source, String value) {
        source.m_81352_(literal(value));
    }

    public static boolean sameLevel(Player first, Player second) {
        // Compares the two level references by identity, so two distinct level objects count as
        // different even if they hold the same world data.
        return first.f_19853_ == second.f_19853_;
    }

    public static ServerLevel serverLevel(ServerPlayer player) {
        return player.m_183503_();
    }

    public static ResourceLocation id(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }
}
