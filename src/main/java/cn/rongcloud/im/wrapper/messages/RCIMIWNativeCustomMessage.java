/*
 * Wraps a custom message whose content is a CustomMessageContent, carrying a free-form field map,
 * a list of search words and a message identifier. It is built either from an SDK Message, reading
 * that content, or from a map with the keys fields, searchableWords and messageIdentifier. toMap
 * writes those keys back, together with the base message entries.
 */
package cn.rongcloud.im.wrapper.messages;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;

import io.rong.imlib.model.Message;
import io.rong.message.custommessage.CustomMessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCIMIWNativeCustomMessage extends RCIMIWMessage {

    /**
     * Final and never replaced: setFields merges into it, and getFields hands out this same map,
     * so changes made through the returned map appear in toMap.
     */
    private final Map<String, Object> fields = new HashMap<>();
    private List<String> searchableWords;
    private String messageIdentifier;

    public RCIMIWNativeCustomMessage() {}

    protected RCIMIWNativeCustomMessage(Message sdkMessage) {
        super(sdkMessage);

        messageType = RCIMIWMessageType.NATIVE_CUSTOM;

        // The content must be a CustomMessageContent, or this cast throws ClassCastException.
        CustomMessageContent content = (CustomMessageContent) sdkMessage.getContent();
        setFields(content.getFields());
        this.searchableWords = content.getSearchableWord();
        this.messageIdentifier = content.getObjectName();
    }

    public RCIMIWNativeCustomMessage(Map<String, Object> map) {
        super(map);

        this.messageType = RCIMIWMessageType.NATIVE_CUSTOM;

        setFields((Map<String, Object>) map.get("fields"));

        this.searchableWords = (List<String>) map.get("searchableWords");
        this.messageIdentifier = (String) map.get("messageIdentifier");
    }

    /**
     * 获取自定义消息的内容数据
     */
    public Map<String, Object> getFields() {
        return fields;
    }

    /**
     * 设置自定义消息的内容数据
     */
    public void setFields(Map<String, Object> fields) {
        // A null or empty argument changes nothing, and keys missing from the argument stay, so
        // this adds or overwrites entries but never clears them.
        if (fields != null && !fields.isEmpty()) {
            this.fields.putAll(fields);
        }
    }

    /**
     * 获取自定义消息的内容搜索数据
     */
    public List<String> getSearchableWords() {
        return this.searchableWords;
    }

    /**
     * 设置自定义消息的内容搜索数据
     */
    public void setSearchableWords(List<String> searchableWords) {
        this.searchableWords = searchableWords;
    }

    /**
     * 获取自定义消息的标识符
     */
    public String getMessageIdentifier() {
        return messageIdentifier;
    }

    /**
     * 设置自定义消息的标识符
     */
    public void setMessageIdentifier(String messageIdentifier) {
        this.messageIdentifier = messageIdentifier;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();

        map.put("fields", fields);
        map.put("searchableWords", searchableWords);
        map.put("messageIdentifier", messageIdentifier);
        // The type is written as the enum's ordinal, so its number follows the declaration order
        // of RCIMIWMessageType.
        map.put("messageType", RCIMIWMessageType.NATIVE_CUSTOM.ordinal());

        // The base entries are added last, so any key the base map also holds wins over the values
        // put above.
        map.putAll(super.toMap());

        return map;
    }
}
