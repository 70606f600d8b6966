/*
 * Holds the three fields of a single-message translation request and writes them to a map under
 * keys equal to the field names.
 */
package cn.rongcloud.im.wrapper.translate;

import java.util.HashMap;
import java.util.Map;

/** 单条消息翻译请求参数 */
public class RCIMIWTranslateMessageParam {
    private String sourceLanguage;
    private String targetLanguage;
    /**
     * Identifies the message to translate; it is kept as given, with no format check.
     */
    private String messageUId;

    /** Same keys as RCIMIWTranslateConverter.convertTranslateMessageParam. */
    protected Map<String, Object> toMap() {
        // toMap is protected, so only this package and subclasses build the map. Every key is
        // written even when its value is null.
        Map<String, Object> map = new HashMap<>();
        map.put("sourceLanguage", sourceLanguage);
        map.put("targetLanguage", targetLanguage);
        map.put("messageUId", messageUId);
        return map;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public String getMessageUId() {
        return messageUId;
    }

    public void setMessageUId(String messageUId) {
        this.messageUId = messageUId;
    }
}
