/*
 * Holds the three fields of a single-text translation request and writes them to a map under keys
 * equal to the field names.
 */
package cn.rongcloud.im.wrapper.translate;

import java.util.HashMap;
import java.util.Map;

/** 单条文本翻译请求参数 */
public class RCIMIWTranslateTextParam {
    private String sourceLanguage;
    private String targetLanguage;
    /**
     * The text is kept as given; an empty or null text is not rejected here.
     */
    private String text;

    /** Same keys as RCIMIWTranslateConverter.convertTranslateTextParam. */
    protected Map<String, Object> toMap() {
        // All three keys are always present in the map, null values included. toMap is protected
        // and reachable only from this package or subclasses.
        Map<String, Object> map = new HashMap<>();
        map.put("sourceLanguage", sourceLanguage);
        map.put("targetLanguage", targetLanguage);
        map.put("text", text);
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
