/*
 * Plain holder for one conversation tag, filled by RCIMIWConversationConverter from the native
 * TagInfo and turned into a string-keyed map by toMap.
 */
package cn.rongcloud.im.wrapper.conversation;

import java.util.HashMap;
import java.util.Map;

/** 标签信息 */
public class RCIMIWTagInfo {
    private String tagId;
    private String tagName;
    private int count;
    private long timestamp;

    public RCIMIWTagInfo(String tagId, String tagName, int count, long timestamp) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.count = count;
        this.timestamp = timestamp;
    }

    /**
     * Puts all four keys even when tagId or tagName is null; count and timestamp go in boxed.
     */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("tagId", tagId);
        map.put("tagName", tagName);
        map.put("count", count);
        map.put("timestamp", timestamp);
        return map;
    }
}
