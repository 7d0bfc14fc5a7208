/*
 * Decides whether a helper may start, or keep, reviving a bleeding player through blocks. Both
 * checks first apply basicEligibility and then trace a ray with PolicyRayTrace under the current
 * policy. Starting needs the helper's look ray to hit the target's enlarged box, a clear trace and
 * at least one pass-through block on it. Continuing needs only a clear trace to the target, so a
 * revive begun through grass survives the helper stepping into the open.
 */
package evrelia.mods.revivethroughgrass.server;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import evrelia.mods.revivethroughgrass.compat.ForgeCompat;
import evrelia.mods.revivethroughgrass.compat.PlayerReviveCompat;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;
import evrelia.mods.revivethroughgrass.policy.PolicyRayTrace;

public final class ReviveValidator {
	/**
	 * Rejects a hit lying at the eye position itself, as when the eye is already inside the
	 * target's box.
	 */
	private static final double AIM_EPSILON = 0.0000001D;

	private ReviveValidator() {
	}

	public static boolean canStartThroughBlock(ServerPlayer helper, Player target) {
		double reach = PlayerReviveCompat.maxDistance();
		if (!basicEligibility(helper, target, reach)) {
			return false;
		}

		Vec3 start = helper.m_20299_(1.0F);
		// The ray runs from the eye along the look direction for the full reach distance.
		Vec3 end = start.m_82549_(helper.m_20154_().m_82490_(reach));
		AABB targetBounds = target.m_142469_().m_82400_(target.m_6143_());
		Optional<Vec3> intersection = targetBounds.m_82371_(start, end);
		if (intersection.isEmpty() || start.m_82557_(intersection.get()) <= AIM_EPSILON) {
			return false;
		}

		PolicyRayTrace.Result trace = PolicyRayTrace.trace(
				ForgeCompat.serverLevel(helper), helper, start, intersection.get(), PolicyManager.current());
		// Requiring a pass-through block means this path only handles revives with a block in
		// between; open-air revives are not started here.
		return trace.isClear() && trace.usedPassThroughBlock();
	}

	public static boolean canContinue(ServerPlayer helper, Player target) {
		double reach = PlayerReviveCompat.maxDistance();
		if (!basicEligibility(helper, target, reach)) {
			return false;
		}

		Vec3 start = helper.m_20299_(1.0F);
		Vec3 end = target.m_142469_().m_82399_();
		return PolicyRayTrace.trace(
				ForgeCompat.serverLevel(helper), helper, start, end, PolicyManager.current()).isClear();
	}

	private static boolean basicEligibility(ServerPlayer helper, Player target, double reach) {
		// A reach of zero or less disables reviving. Distance is compared in squared form, so a
		// reach of 3 allows a squared distance up to 9. The helper must not be bleeding and the
		// target must be.
		return !(reach <= 0.0D)
				&& helper != target
				&& ForgeCompat.sameLevel(helper, target)
				&& helper.m_6084_()
				&& !helper.m_5833_()
				&& target.m_6084_()
				&& !(helper.m_20280_(target) > reach * reach)
				&& !PlayerReviveCompat.bleeding(helper).isBleeding()
				&& PlayerReviveCompat.bleeding(target).isBleeding();
	}
}
