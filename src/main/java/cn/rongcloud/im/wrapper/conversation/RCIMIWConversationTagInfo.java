/*
 * Holds whether a conversation is pinned under a tag, together with that tag's details. It is
 * built from the IM SDK's ConversationTagInfo and flattened by toMap into a map with top and
 * tagInfo keys.
 */
package cn.rongcloud.im.wrapper.conversation;

import io.rong.imlib.model.ConversationTagInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话标签信息，此类提供会话与标签之间关系相关属性
 */
public class RCIMIWConversationTagInfo {
    private boolean top;
    private RCIMIWTagInfo tagInfo;

    /**
     * The argument is dereferenced directly, so it must be non-null; the nested tag is converted
     * through RCIMIWConversationConverter.
     */
    protected RCIMIWConversationTagInfo(ConversationTagInfo conversationTagInfo) {
        this.top = conversationTagInfo.isTop();
        this.tagInfo = RCIMIWConversationConverter.convertTagInfo(conversationTagInfo.getTagInfo());
    }

    public RCIMIWConversationTagInfo() {
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("top", this.top);
        // The tag is stored as its own nested map rather than as the object.
        map.put("tagInfo", tagInfo.toMap());
        return map;
    }

    /**
     * 获取 RCIMIWTagInfo 对象
     */
    public RCIMIWTagInfo getTagInfo() {
        return tagInfo;
    }

    /**
     * 该标签下此会话是否置顶
     */
    public boolean isTop() {
        return top;
    }
}
