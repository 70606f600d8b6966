/*
 * Sends one instance's events to the host through MessageSender. For events that expect an answer,
 * it blocks the calling thread until the host's result arrives or ten seconds pass. Pending
 * answers live in a map keyed by trace id: emitForResult adds an entry, onResult completes it, and
 * cleanup completes them all with null.
 */
package com.volcengine.VolcApiEngine.events;

import com.volcengine.VolcApiEngine.BeanFactory;
import com.volcengine.VolcApiEngine.logger.VolcLogger;
import com.volcengine.VolcApiEngine.runtime.MessageSender;
import com.volcengine.VolcApiEngine.runtime.Spec;
import com.volcengine.VolcApiEngine.runtime.Util;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class EventEmitterImpl implements BeanFactory.EventEmitter {
    private static final VolcLogger logger = VolcLogger.getInstance();
    /** How long a callback waits for the host's instance_event_result. */
    private static final long RESULT_TIMEOUT_SECONDS = 10;

    private final MessageSender sender;
    private final String instanceId;
    /**
     * A concurrent map is used because onResult must run on another thread while emitForResult
     * blocks on the same entry.
     */
    private final Map<String, CompletableFuture<Spec.Return>> waiting = new ConcurrentHashMap<>();

    public EventEmitterImpl(MessageSender sender, String instanceId) {
        this.sender = sender;
        this.instanceId = instanceId;
    }

    @Override
    public void emit(String eventName, Object... args) {
        sender.sendEvent(instanceId, eventName, args);
    }

    @Override
    public Spec.Return emitForResult(String eventName, Object... args) {
        String traceId = Util.uuid();
        CompletableFuture<Spec.Return> answer = new CompletableFuture<>();
        // The future is registered before the event is sent, so even an immediate answer finds its
        // entry.
        waiting.put(traceId, answer);
        try {
            sender.sendEvent(instanceId, eventName, args, traceId, true);
            // A timeout, an interruption or a failure while sending is caught below and turned
            // into null. A cleanup also yields null through this get.
            return answer.get(RESULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            logger.warn("[EventEmitter] No answer to %s (trace %s): %s", eventName, traceId, e);
            return null;
        } finally {
            // Removing the entry in finally keeps timed-out entries from piling up; a late answer
            // then finds no entry and onResult throws.
            waiting.remove(traceId);
        }
    }

    @Override
    public void onResult(String traceId, Spec.Return result) {
        CompletableFuture<Spec.Return> answer = waiting.get(traceId);
        // A result for an unknown or expired trace id throws rather than being silently dropped.
        if (answer == null) {
            throw new IllegalStateException("no callback waits for trace id " + traceId);
        }
        answer.complete(result);
    }

    /** Releases the callbacks still waiting; they get no answer. */
    public void cleanup() {
        // Entries are not removed here. Each blocked emitForResult returns null and removes its
        // own entry in its finally block.
        waiting.values().forEach(answer -> answer.complete(null));
    }
}
