// Stand-in for Forge 1.18.2's EventBus: listeners by event type, run in priority order; a canceled event reaches no
// later listener.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            // A method without exactly one parameter is skipped silently here, while Forge's
            // EventBus throws IllegalArgumentException for such a @SubscribeEvent method.
            if (subscription == null || Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                continue;
            }
            add(method.getParameterTypes()[0], subscription.priority(), event -> invoke(method, target, event));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> eventType = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        add(eventType, EventPriority.NORMAL, event -> listener.accept((T) event));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            // Once an event is canceled, no later listener runs; Forge still calls listeners
            // subscribed with receiveCanceled, which this stub's annotation lacks.
            if (listener.eventType.isInstance(event) && !event.isCanceled()) {
                listener.action.accept(event);
            }
        }
        return event.isCanceled();
    }

    private void add(Class<?> eventType, EventPriority priority, Consumer<Event> action) {
        listeners.add(new Listener(eventType, priority, action));
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    private static void invoke(Method method, Object target, Event event) {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        } catch (InvocationTargetException exception) {
            throw exception.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(exception.getCause());
        }
    }

    private record Listener(Class<?> eventType, EventPriority priority, Consumer<Event> action) {
    }
}
