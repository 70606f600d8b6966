package cn.rongcloud.im.wrapper.messages;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;

import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

/** Base of the wrapper's messages; each subclass sets its messageType. */
public abstract class RCIMIWMessage {
    protected RCIMIWMessageType messageType;

    public RCIMIWMessage() {}

    protected RCIMIWMessage(Message message) {}

    protected RCIMIWMessage(Map<String, Object> map) {}

    /** Writes "messageType" as the ordinal; subclasses add their own keys. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (messageType != null) {
            map.put("messageType", messageType.ordinal());
        }
        return map;
    }
}
