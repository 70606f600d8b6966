package com.volcengine.VolcApiEngine;

import com.volcengine.VolcApiEngine.events.EventEmitterImpl;
import com.volcengine.VolcApiEngine.events.FloatingWindowListenerImpl;
import com.volcengine.VolcApiEngine.pip.IFloatingWindowHelper;
import com.volcengine.VolcApiEngine.runtime.MessageSender;
import com.volcengine.VolcApiEngine.runtime.Spec;

import java.util.Map;
import java.util.function.Function;

/**
 * Serves new_instance of the types listed here with the plugin's own implementation instead of an
 * event proxy: one whose callbacks may return a value that the host answers.
 */
public class BeanFactory {

    /** An instance's way to the host: events, and the host's instance_event_result answers. */
    public interface EventEmitter {
        void emit(String eventName, Object... args);

        /** Sends the event with a trace id and waits (with a time limit) for the host's answer; null without one. */
        Spec.Return emitForResult(String eventName, Object... args);

        void onResult(String traceId, Spec.Return result);
    }

    /** An implementation served here; it holds its EventEmitter in a public field named ee. */
    public interface EventReceiver {
    }

    private static final Map<Class<?>, Function<EventEmitter, EventReceiver>> IMPLEMENTATIONS =
            Map.of(IFloatingWindowHelper.Listener.class, FloatingWindowListenerImpl::new);

    private final MessageSender sender;

    public BeanFactory(MessageSender sender) {
        this.sender = sender;
    }

    public boolean contains(Class<?> clazz) {
        return IMPLEMENTATIONS.containsKey(clazz);
    }

    public Object createClassImpl(Class<?> clazz, String instanceId, Object[] args) {
        Function<EventEmitter, EventReceiver> implementation = IMPLEMENTATIONS.get(clazz);
        return implementation == null ? null : implementation.apply(new EventEmitterImpl(sender, instanceId));
    }
}
