package cn.rongcloud.im.wrapper.translate;

import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * translate 翻译结果
 */
public class RCIMIWTranslateInfo {

    /**
     * 翻译结果
     */
    private String translatedText;

    /**
     * 翻译的目标语言
     */
    private String targetLanguage;

    /**
     * 翻译结果的状态码
     */
    private RCIMIWTranslateStatus status;

    /**
     * 默认构造函数
     */
    public RCIMIWTranslateInfo() {
    }

    /**
     * 构造函数
     * 
     * @param translatedText 翻译结果
     * @param targetLanguage 翻译的目标语言
     * @param status         翻译结果的状态码
     */
    public RCIMIWTranslateInfo(String translatedText, String targetLanguage, RCIMIWTranslateStatus status) {
        // Argument order is translatedText, targetLanguage, status, and the Builder passes them in
        // that order.
        this.translatedText = translatedText;
        this.targetLanguage = targetLanguage;
        this.status = status;
    }

    /**
     * 将对象转换为 Map
     * 
     * @return Map 表示
     */
    protected Map<String, Object> toMap() {
        // Writes the same keys as
        // RCIMIWTranslateConverter.convertTranslateInfo(RCIMIWTranslateInfo). A renamed key must
        // also change there and in the Map reader. status is stored as its getType() value, or
        // null when unset.
        Map<String, Object> map = new HashMap<>();
        map.put("translatedText", translatedText);
        map.put("targetLanguage", targetLanguage);
        map.put("status", status != null ? status.getType() : null);
        return map;
    }

    /**
     * 获取翻译结果
     * 
     * @return 翻译结果
     */
    public String getTranslatedText() {
        return translatedText;
    }

    /**
     * 获取翻译的目标语言
     * 
     * @return 翻译的目标语言
     */
    public String getTargetLanguage() {
        return targetLanguage;
    }

    /**
     * 获取翻译结果的状态码
     * 
     * @return 翻译结果的状态码
     */
    public RCIMIWTranslateStatus getStatus() {
        return status;
    }

    /**
     * 设置翻译结果
     * 
     * @param translatedText 翻译结果
     */
    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    /**
     * 设置翻译的目标语言
     * 
     * @param targetLanguage 翻译的目标语言
     */
    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    /**
     * 设置翻译结果的状态码
     * 
     * @param status 翻译结果的状态码
     */
    public void setStatus(RCIMIWTranslateStatus status) {
        this.status = status;
    }

    /**
     * Builder 模式创建对象
     * 
     * @return Builder 实例
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder 类
     */
    public static class Builder {
        private String translatedText;
        private String targetLanguage;
        private RCIMIWTranslateStatus status;

        /**
         * 设置翻译结果
         * 
         * @param translatedText 翻译结果
         * @return Builder 实例
         */
        public Builder setTranslatedText(String translatedText) {
            this.translatedText = translatedText;
            return this;
        }

        /**
         * 设置翻译的目标语言
         * 
         * @param targetLanguage 翻译的目标语言
         * @return Builder 实例
         */
        public Builder setTargetLanguage(String targetLanguage) {
            this.targetLanguage = targetLanguage;
            return this;
        }

        /**
         * 设置翻译结果的状态码
         * 
         * @param status 翻译结果的状态码
         * @return Builder 实例
         */
        public Builder setStatus(RCIMIWTranslateStatus status) {
            this.status = status;
            return this;
        }

        /**
         * 构建 RCIMIWTranslateInfo 对象
         * 
         * @return RCIMIWTranslateInfo 实例
         */
        public RCIMIWTranslateInfo build() {
            // Unset builder fields stay null, so a bare build() gives the same all-null object as
            // the default constructor.
            return new RCIMIWTranslateInfo(translatedText, targetLanguage, status);
        }
    }
}
