package evrelia.mods.revivethroughgrass.client;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import evrelia.mods.revivethroughgrass.policy.PassThroughPolicy;
import evrelia.mods.revivethroughgrass.policy.PolicyRayTrace;
import evrelia.mods.revivethroughgrass.policy.ServerPolicySnapshot;

import team.creative.playerrevive.PlayerRevive;
import team.creative.playerrevive.server.PlayerReviveServer;

/**
 * Resolves the bleeding player the local player is currently looking at.
 *
 * <p>The target is found with an entity raycast within the revive reach. The ray from the eye to the entity hit point
 * is then traced through the blocks it passes; the target is only valid when that trace is clear under the
 * pass-through policy and at least one pass-through block lies on the way.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientTargeting {
	private ClientTargeting() {
	}

	public static Optional<Target> find(float partialTicks) {
		Minecraft minecraft = Minecraft.m_91087_();
		LocalPlayer player = minecraft.f_91074_;
		ServerPolicySnapshot serverPolicy = ClientPolicy.snapshot();
		PassThroughPolicy policy = serverPolicy.passThroughPolicy();

		// Any missing precondition yields no target: no player or level, an empty policy, no
		// PlayerRevive config, or a local player who is bleeding.
		if (player == null || minecraft.f_91073_ == null || policy.isEmpty() || PlayerRevive.CONFIG == null || PlayerReviveServer.getBleeding(player).isBleeding()) {
			return Optional.empty();
		}

		double maxDistance = reviveReach();

		Vec3 from = player.m_20299_(partialTicks);
		Vec3 view = player.m_20252_(partialTicks);
		Vec3 to = from.m_82549_(view.m_82490_(maxDistance));
		AABB searchBox = player.m_142469_().m_82369_(view.m_82490_(maxDistance)).m_82400_(1.0D);
		// The last argument is the reach squared, so a reach of 3.0 is passed as 9.0.
		EntityHitResult entityHit = ProjectileUtil.m_37287_(player, from, to, searchBox, ClientTargeting::isInteractableEntity, maxDistance * maxDistance);

		if (entityHit == null || !(entityHit.m_82443_() instanceof Player target)) {
			return Optional.empty();
		}

		// The reach is checked again against the hit player, who must also be bleeding.
		if (player.m_20270_(target) > maxDistance || !PlayerReviveServer.getBleeding(target).isBleeding()) {
			return Optional.empty();
		}

		// Trace from the eye to the entity hit point and collect the first pass-through block on the way.
		PolicyRayTrace.Result scan = PolicyRayTrace.trace(minecraft.f_91073_, player, from, entityHit.m_82450_(), policy);
		BlockPos firstPassThroughBlock = scan.firstPassThroughBlock();

		// A clear trace alone is not enough; with no pass-through block on the way, the lookup
		// still yields nothing.
		if (!scan.isClear() || firstPassThroughBlock == null) {
			return Optional.empty();
		}

		return Optional.of(new Target(target, firstPassThroughBlock, serverPolicy.suppressHandSwingAnimation()));
	}

	/**
	 * Result of find: the bleeding player, the first pass-through block on the ray, and the
	 * server's hand-swing flag as read from the snapshot.
	 */
	public static final class Target {
		private final Player player;
		private final BlockPos firstPassThroughBlock;
		private final boolean suppressHandSwingAnimation;

		private Target(Player player, BlockPos firstPassThroughBlock, boolean suppressHandSwingAnimation) {
			this.player = player;
			this.firstPassThroughBlock = firstPassThroughBlock;
			this.suppressHandSwingAnimation = suppressHandSwingAnimation;
		}

		public Player player() {
			return player;
		}

		public BlockPos firstPassThroughBlock() {
			return firstPassThroughBlock;
		}

		public boolean suppressHandSwingAnimation() {
			return suppressHandSwingAnimation;
		}
	}

	/**
	 * Only called from find after PlayerRevive.CONFIG has been checked for null.
	 */
	private static double reviveReach() {
		return PlayerRevive.CONFIG.revive.maxDistance;
	}

	private static boolean isInteractableEntity(Entity entity) {
		return !entity.m_5833_() && entity.m_6087_();
	}
}
