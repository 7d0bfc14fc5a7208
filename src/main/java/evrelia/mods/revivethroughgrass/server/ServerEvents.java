/*
 * Forge event listeners for the server side. They register commands, send the current policy
 * snapshot to each player on login, and clear request state on logout. At the start of every
 * server player tick, at highest priority, each helper of a bleeding player is rechecked with
 * canContinue. Helpers that fail are removed. Right-click block and item events inside a helper's
 * grace window are cancelled, so the click that started a revive does not also use a block or
 * item.
 */
package evrelia.mods.revivethroughgrass.server;

import java.util.ArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;

import evrelia.mods.revivethroughgrass.command.ModCommands;
import evrelia.mods.revivethroughgrass.compat.ForgeCompat;
import evrelia.mods.revivethroughgrass.compat.PlayerReviveCompat;
import evrelia.mods.revivethroughgrass.network.ModNetwork;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;

import team.creative.playerrevive.api.IBleeding;

public final class ServerEvents {
	@SubscribeEvent
	public void onRegisterCommands(RegisterCommandsEvent event) {
		ModCommands.register(event.getDispatcher());
	}

	@SubscribeEvent
	public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (ForgeCompat.eventPlayer(event) instanceof ServerPlayer player) {
			ModNetwork.sendPolicy(player, PolicyManager.currentSnapshot());
		}
	}

	@SubscribeEvent
	public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		if (ForgeCompat.eventPlayer(event) instanceof ServerPlayer player) {
			ReviveRequestHandler.forget(player);
		}
	}

	/**
	 * Server-side safety revalidation before PlayerRevive processes the player.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public void beforeDownedPlayerTick(TickEvent.PlayerTickEvent event) {
		// Restricting to the server and the START phase runs the recheck once per tick, before
		// later listeners handle the player.
		if (event.side != LogicalSide.SERVER || event.phase != TickEvent.Phase.START) {
			return;
		}

		Player target = event.player;
		// Until PlayerRevive's config is ready, no revalidation happens.
		if (!PlayerReviveCompat.isConfigReady()) {
			return;
		}

		IBleeding bleeding = PlayerReviveCompat.bleeding(target);
		if (!bleeding.isBleeding() || PlayerReviveCompat.helpers(bleeding).isEmpty()) {
			return;
		}

		// The helpers collection is copied because stopHelping and remove change it during the
		// loop, which would otherwise break the iteration.
		for (Player helper : new ArrayList<>(PlayerReviveCompat.helpers(bleeding))) {
			if (!(helper instanceof ServerPlayer serverHelper)
					|| !ReviveValidator.canContinue(serverHelper, target)) {
				// Server players are stopped through stopHelping; any other helper is taken
				// straight out of the list.
				if (helper instanceof ServerPlayer serverHelper) {
					PlayerReviveCompat.stopHelping(serverHelper, bleeding);
				} else {
					PlayerReviveCompat.helpers(bleeding).remove(helper);
				}
			}
		}
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public void cancelPairedBlockInteraction(PlayerInteractEvent.RightClickBlock event) {
		cancelPairedInteraction(event);
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public void cancelPairedItemInteraction(PlayerInteractEvent.RightClickItem event) {
		cancelPairedInteraction(event);
	}

	private static void cancelPairedInteraction(PlayerInteractEvent event) {
		if (event.getSide() == LogicalSide.SERVER
				&& ForgeCompat.eventPlayer(event) instanceof ServerPlayer player
				&& ReviveRequestHandler.shouldCancelPairedInteraction(player, event.getHand())) {
			// Cancelling with SUCCESS reports the click as handled, so it is not passed on to
			// other uses.
			event.setCancellationResult(InteractionResult.SUCCESS);
			event.setCanceled(true);
		}
	}
}
