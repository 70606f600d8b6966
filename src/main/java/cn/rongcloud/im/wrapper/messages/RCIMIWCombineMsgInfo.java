/*
 * Holds one message inside a combine message and moves it between the map format and this object.
 * The map constructor reads five keys and toMap writes the same five back. The timestamp is the
 * only field converted on the way in.
 */
package cn.rongcloud.im.wrapper.messages;

import java.util.HashMap;
import java.util.Map;

/** One message inside a combine message; content is the message's own map. */
public class RCIMIWCombineMsgInfo {
    private String fromUserId;
    private String targetId;
    private String objectName;
    private long timestamp;
    private Map<String, Object> content;

    public RCIMIWCombineMsgInfo() {}

    /** The timestamp may arrive as any Number; a missing one stays 0. */
    public RCIMIWCombineMsgInfo(Map<String, Object> map) {
        this.fromUserId = (String) map.get("fromUserId");
        this.targetId = (String) map.get("targetId");
        this.objectName = (String) map.get("objectName");
        // A Long, Integer or Double timestamp all pass through Number.longValue, so an Integer 5
        // becomes 5L. A missing key leaves the field at 0.
        if (map.get("timestamp") != null) {
            this.timestamp = ((Number) map.get("timestamp")).longValue();
        }
        // A value that is not a Map throws ClassCastException here, but the key and value types
        // are not checked. The map is stored as given, not copied.
        this.content = (Map<String, Object>) map.get("content");
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("fromUserId", fromUserId);
        map.put("targetId", targetId);
        map.put("objectName", objectName);
        // The timestamp is always written, as 0 when it was never set, while the other four keys
        // may hold null.
        map.put("timestamp", timestamp);
        map.put("content", content);
        return map;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Map<String, Object> getContent() {
        return content;
    }

    public void setContent(Map<String, Object> content) {
        this.content = content;
    }
}
