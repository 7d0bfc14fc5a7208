// Stand-in for Minecraft 1.18.2's ProjectileUtil: picks the entity a ray meets first.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * getEntityHitResult: the nearest entity of the shooter's level, other than the shooter, that
     * passes the filter and whose box, inflated by its pick radius, the segment enters closer than
     * the square root of {@code maxDistanceSqr}.
     */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB searchBox, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult nearest = null;
        double nearestDistanceSqr = maxDistanceSqr;
        for (Entity entity : shooter.f_19853_.entities()) {
            if (entity == shooter || !filter.test(entity)) {
                continue;
            }
            Optional<Vec3> hit = entity.m_142469_().m_82400_(entity.m_6143_()).m_82371_(from, to);
            if (hit.isPresent() && from.m_82557_(hit.get()) < nearestDistanceSqr) {
                nearestDistanceSqr = from.m_82557_(hit.get());
                nearest = new EntityHitResult(entity, hit.get());
            }
        }
        return nearest;
    }
}
