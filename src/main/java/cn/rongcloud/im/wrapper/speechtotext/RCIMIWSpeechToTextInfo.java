/*
 * Holds one speech-to-text result: its status, the converted text and whether that result is
 * visible. It is filled through the constructor, the setters or the Builder, and toMap writes it
 * as a map with the keys status, text and visible.
 */
package cn.rongcloud.im.wrapper.speechtotext;

import cn.rongcloud.im.wrapper.constants.RCIMIWSpeechToTextStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音转文字信息
 */
public class RCIMIWSpeechToTextInfo {
    /**
     * 语音转文字状态
     */
    private RCIMIWSpeechToTextStatus status;

    /**
     * 语音转文字内容
     */
    private String text;

    /**
     * 转文字结果是否可见
     */
    private boolean visible;

    /**
     * A default instance has a null status, null text and visible false until set.
     */
    public RCIMIWSpeechToTextInfo() {}

    public RCIMIWSpeechToTextInfo(RCIMIWSpeechToTextStatus status, String text, boolean visible) {
        this.status = status;
        this.text = text;
        this.visible = visible;
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // Same layout that RCIMIWSpeechToTextConverter.convertSpeechToTextInfoToMap writes: the
        // status as its getType number or null, then text and visible as they are.
        map.put("status", this.status != null ? this.status.getType() : null);
        map.put("text", this.text);
        map.put("visible", this.visible);
        return map;
    }

    /**
     * 获取语音转文字状态
     */
    public RCIMIWSpeechToTextStatus getStatus() {
        return status;
    }

    /**
     * 获取语音转文字内容
     */
    public String getText() {
        return text;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setStatus(RCIMIWSpeechToTextStatus status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private RCIMIWSpeechToTextStatus status;
        private String text;
        private boolean visible;

        public Builder setStatus(RCIMIWSpeechToTextStatus status) {
            this.status = status;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        /**
         * Fields never set on the Builder keep their defaults: a null status, null text and false
         * visibility.
         */
        public RCIMIWSpeechToTextInfo build() {
            return new RCIMIWSpeechToTextInfo(this.status, this.text, this.visible);
        }
    }
}
