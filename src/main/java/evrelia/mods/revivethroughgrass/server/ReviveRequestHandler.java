/*
 * Handles a helper's request to start reviving a downed player and keeps per-player tick state for
 * it in two static maps keyed by player UUID. handle drops a repeat request in the same tick,
 * resolves the target, checks it with ReviveValidator and starts helping through
 * PlayerReviveCompat. On success it marks the helper so that shouldCancelPairedInteraction, called
 * from the right-click listeners, can suppress that click's normal use. forget clears both maps on
 * logout.
 */
package evrelia.mods.revivethroughgrass.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import evrelia.mods.revivethroughgrass.compat.ForgeCompat;
import evrelia.mods.revivethroughgrass.compat.PlayerReviveCompat;

import team.creative.playerrevive.api.IBleeding;

public final class ReviveRequestHandler {
	/**
	 * The window covers the request tick plus one more: a revive started at tick 100 cancels
	 * interactions through tick 101, and the entry is dropped at 102.
	 */
	private static final long PAIRED_INTERACTION_GRACE_TICKS = 1L;
	private static final Map<UUID, Long> LAST_REQUEST_TICK = new HashMap<>();
	private static final Map<UUID, Long> CANCEL_INTERACTIONS_THROUGH_TICK = new HashMap<>();

	private ReviveRequestHandler() {
	}

	public static void handle(ServerPlayer helper, int targetEntityId) {
		long now = ForgeCompat.serverLevel(helper).m_46467_();
		// put records the tick and returns the old one in one step. The tick is stored before any
		// validation, so a second request in the same tick is ignored even if the first was
		// rejected.
		Long previousTick = LAST_REQUEST_TICK.put(helper.m_142081_(), now);
		if (previousTick != null && previousTick == now) {
			return;
		}

		Entity entity = ForgeCompat.serverLevel(helper).m_6815_(targetEntityId);
		// An unknown id or a non-player entity fails this pattern and ends the request.
		if (!(entity instanceof Player target)) {
			return;
		}

		if (!ReviveValidator.canStartThroughBlock(helper, target)) {
			return;
		}

		IBleeding bleeding = PlayerReviveCompat.bleeding(target);
		if (!PlayerReviveCompat.beginHelping(helper, target, bleeding)) {
			return;
		}
		// Set only after helping actually began, so failed requests never block the helper's
		// clicks.
		CANCEL_INTERACTIONS_THROUGH_TICK.put(helper.m_142081_(), now + PAIRED_INTERACTION_GRACE_TICKS);
	}

	public static boolean shouldCancelPairedInteraction(ServerPlayer player, InteractionHand hand) {
		// Off-hand clicks are never cancelled.
		if (hand != InteractionHand.MAIN_HAND) {
			return false;
		}

		Long throughTick = CANCEL_INTERACTIONS_THROUGH_TICK.get(player.m_142081_());
		if (throughTick == null) {
			return false;
		}

		long now = ForgeCompat.serverLevel(player).m_46467_();
		if (now <= throughTick) {
			return true;
		}

		// Expired entries are removed lazily, on the first check after the window ends.
		CANCEL_INTERACTIONS_THROUGH_TICK.remove(player.m_142081_());
		return false;
	}

	public static void forget(ServerPlayer player) {
		UUID id = player.m_142081_();
		LAST_REQUEST_TICK.remove(id);
		CANCEL_INTERACTIONS_THROUGH_TICK.remove(id);
	}
}
