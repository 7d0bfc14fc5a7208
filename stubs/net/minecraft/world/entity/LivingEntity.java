// Stand-in for Minecraft 1.18.2's LivingEntity: an entity that can be picked and swings its arm.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /** The arm the entity last swung, or null when it never swung. */
    public InteractionHand swingingArm;

    protected LivingEntity(Level level, UUID uuid, double width, double height, double eyeHeight) {
        super(level, uuid, width, height, eyeHeight);
    }

    /** swing */
    public void m_6674_(InteractionHand hand) {
        swingingArm = hand;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }
}
