package com.volcengine.VolcApiEngine.runtime;

import com.volcengine.VolcApiEngine.BeanFactory;
import com.volcengine.VolcApiEngine.IEventReceiver;

/** Sends events to the host: the arguments are encoded and handed to the host's IEventReceiver. */
public class MessageSender {
    public final ProtoImpl proto = new ProtoImpl();
    protected final BeanFactory beanFactory = new BeanFactory(this);
    private final IEventReceiver receiver;

    public MessageSender(IEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void sendEvent(String instanceId, String eventName, Object[] rawArgs) {
        receiver.onEvent(Spec.CallParams.EmitEvent(instanceId, eventName, proto.encodeArgs(rawArgs)));
    }

    /** An event the host answers with instance_event_result carrying the same trace id. */
    public void sendEvent(String instanceId, String eventName, Object[] rawArgs, String traceId, boolean waitResult) {
        receiver.onEvent(Spec.CallParams.EmitEvent(instanceId, eventName, proto.encodeArgs(rawArgs), traceId, waitResult));
    }
}
