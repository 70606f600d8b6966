package cn.rongcloud.im.wrapper.translate;

import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateResultType;

import java.util.HashMap;
import java.util.Map;

/**
 * 单条翻译请求的结果
 */
public class RCIMIWTranslateItem {

    /**
     * 请求时的标识符
     */
    private String identifier;

    /**
     * 翻译结果信息
     */
    private RCIMIWTranslateInfo translateInfo;

    /**
     * 错误码
     */
    private int errorCode;

    /**
     * 返回结果的类型
     */
    private RCIMIWTranslateResultType resultType;

    /**
     * 默认构造函数
     */
    public RCIMIWTranslateItem() {
    }

    /**
     * 构造函数
     * 
     * @param identifier    请求时的标识符
     * @param translateInfo 翻译结果信息
     * @param errorCode     错误码
     * @param resultType    返回结果的类型
     */
    public RCIMIWTranslateItem(String identifier, RCIMIWTranslateInfo translateInfo, int errorCode,
            RCIMIWTranslateResultType resultType) {
        this.identifier = identifier;
        this.translateInfo = translateInfo;
        // errorCode is a primitive. A default-constructed item, or a Builder without setErrorCode,
        // carries 0, which cannot be told apart from a received code of 0.
        this.errorCode = errorCode;
        this.resultType = resultType;
    }

    /**
     * 将对象转换为 Map
     * 
     * @return Map 表示
     */
    protected Map<String, Object> toMap() {
        // Nests translateInfo.toMap(), giving the same shape as
        // RCIMIWTranslateConverter.convertTranslateItem(RCIMIWTranslateItem). Unset object fields
        // are written as null.
        Map<String, Object> map = new HashMap<>();
        map.put("identifier", identifier);
        map.put("translateInfo", translateInfo != null ? translateInfo.toMap() : null);
        // Boxed from the int field, so this key is always present and holds 0 when never set.
        map.put("errorCode", errorCode);
        map.put("resultType", resultType != null ? resultType.getType() : null);
        return map;
    }

    /**
     * 获取请求时的标识符
     * 
     * @return 请求时的标识符
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * 获取翻译结果信息
     * 
     * @return 翻译结果信息
     */
    public RCIMIWTranslateInfo getTranslateInfo() {
        return translateInfo;
    }

    /**
     * 获取错误码
     * 
     * @return 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取返回结果的类型
     * 
     * @return 返回结果的类型
     */
    public RCIMIWTranslateResultType getResultType() {
        return resultType;
    }

    /**
     * 设置请求时的标识符
     * 
     * @param identifier 请求时的标识符
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * 设置翻译结果信息
     * 
     * @param translateInfo 翻译结果信息
     */
    public void setTranslateInfo(RCIMIWTranslateInfo translateInfo) {
        this.translateInfo = translateInfo;
    }

    /**
     * 设置错误码
     * 
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置返回结果的类型
     * 
     * @param resultType 返回结果的类型
     */
    public void setResultType(RCIMIWTranslateResultType resultType) {
        this.resultType = resultType;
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
        private String identifier;
        private RCIMIWTranslateInfo translateInfo;
        private int errorCode;
        private RCIMIWTranslateResultType resultType;

        /**
         * 设置请求时的标识符
         * 
         * @param identifier 请求时的标识符
         * @return Builder 实例
         */
        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        /**
         * 设置翻译结果信息
         * 
         * @param translateInfo 翻译结果信息
         * @return Builder 实例
         */
        public Builder setTranslateInfo(RCIMIWTranslateInfo translateInfo) {
            this.translateInfo = translateInfo;
            return this;
        }

        /**
         * 设置错误码
         * 
         * @param errorCode 错误码
         * @return Builder 实例
         */
        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        /**
         * 设置返回结果的类型
         * 
         * @param resultType 返回结果的类型
         * @return Builder 实例
         */
        public Builder setResultType(RCIMIWTranslateResultType resultType) {
            this.resultType = resultType;
            return this;
        }

        /**
         * 构建 RCIMIWTranslateItem 对象
         * 
         * @return RCIMIWTranslateItem 实例
         */
        public RCIMIWTranslateItem build() {
            // Unset object fields pass through as null, and errorCode as 0.
            return new RCIMIWTranslateItem(identifier, translateInfo, errorCode, resultType);
        }
    }
}
