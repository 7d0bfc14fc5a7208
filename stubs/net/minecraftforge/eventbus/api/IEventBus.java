// Stand-in for Forge 1.18.2's IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers every @SubscribeEvent instance method of the object, by its parameter type. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Runs the listeners of the event's type, in priority order; true when the event ends canceled. */
    boolean post(Event event);
}
