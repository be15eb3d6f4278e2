// Stand-in of Forge: an event bus that calls @SubscribeEvent methods and added listeners.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private record Listener(Class<?> eventType, EventPriority priority, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    /** Adds each public method of target that carries @SubscribeEvent and takes one Event. */
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            Class<?>[] parameters = method.getParameterTypes();
            if (subscribe == null || parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                continue;
            }
            listeners.add(new Listener(parameters[0], subscribe.priority(), event -> {
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    /** The stand-in does not read the listener's event type: it gets every event posted on this bus. */
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(Event.class, EventPriority.NORMAL, (Consumer<Event>) listener));
    }

    /**
     * Returns the event, unlike Forge, whose post returns whether it was cancelled.
     */
    public <T extends Event> T post(T event) {
        listeners.stream()
                .filter(listener -> listener.eventType().isInstance(event))
                .sorted(Comparator.comparing(Listener::priority))
                .toList()
                .forEach(listener -> listener.call().accept(event));
        return event;
    }
}
