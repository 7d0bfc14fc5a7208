// Stand-in for Minecraft 1.18.2's Player: 0.6 wide, 1.8 high, eyes at 1.62; keeps the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final List<Component> shownMessages = new ArrayList<>();

    public Player(Level level, UUID uuid) {
        super(level, uuid, 0.6, 1.8, 1.62);
    }

    /** displayClientMessage */
    public void m_5661_(Component message, boolean actionBar) {
        shownMessages.add(message);
    }
}
