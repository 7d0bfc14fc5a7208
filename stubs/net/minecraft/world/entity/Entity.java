// Stand-in for Minecraft 1.18.2's Entity: a box standing at a position in a level, looking in a direction.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;

    /** level */
    public final Level f_19853_;
    private final UUID uuid;
    private final double width;
    private final double height;
    private final double eyeHeight;
    private int id = ++nextId;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 look = new Vec3(0, 0, 1);

    /** The entity joins the level's entities. */
    protected Entity(Level level, UUID uuid, double width, double height, double eyeHeight) {
        this.f_19853_ = level;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        level.entities().add(this);
    }

    /** getId */
    public int m_142049_() {
        return id;
    }

    /** setId: a client's copy of an entity carries the server's id. */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_142081_() {
        return uuid;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    /** Turns the entity's eyes towards the point. */
    public void lookAt(Vec3 point) {
        Vec3 eye = m_20299_(1.0F);
        Vec3 direction = new Vec3(point.f_82479_ - eye.f_82479_, point.f_82480_ - eye.f_82480_, point.f_82481_ - eye.f_82481_);
        this.look = direction.m_82490_(1 / Math.sqrt(direction.m_82557_(new Vec3(0, 0, 0))));
    }

    /** getBoundingBox */
    public AABB m_142469_() {
        return new AABB(position.f_82479_ - width / 2, position.f_82480_, position.f_82481_ - width / 2,
                position.f_82479_ + width / 2, position.f_82480_ + height, position.f_82481_ + width / 2);
    }

    /** getEyePosition(partialTick) */
    public Vec3 m_20299_(float partialTick) {
        return position.m_82549_(new Vec3(0, eyeHeight, 0));
    }

    /** getViewVector(partialTick) */
    public Vec3 m_20252_(float partialTick) {
        return look;
    }

    /** getLookAngle */
    public Vec3 m_20154_() {
        return look;
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr */
    public double m_20280_(Entity other) {
        return position.m_82557_(other.position);
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** isAlive: nothing dies in this stand-in. */
    public boolean m_6084_() {
        return true;
    }

    /** isPickable */
    public boolean m_6087_() {
        return false;
    }

    /** getPickRadius */
    public float m_6143_() {
        return 0.0F;
    }
}
