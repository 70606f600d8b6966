package cn.rongcloud.im.wrapper.translate;

import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息翻译请求参数集合
 */
public class RCIMIWTranslateMessagesParams {

    /**
     * 翻译模式
     * 
     * @see RCIMIWTranslateMode
     */
    private RCIMIWTranslateMode mode;

    /**
     * 需要翻译的消息列表
     * 
     * @see RCIMIWTranslateMessageParam
     */
    private List<RCIMIWTranslateMessageParam> list;

    /**
     * 是否强制发起新的翻译请求
     * 默认值为 false
     */
    private Boolean force;

    /**
     * 默认构造函数
     */
    public RCIMIWTranslateMessagesParams() {
        // 设置默认值
        this.force = false;
        // mode has no default here and stays null until set. Only the Map conversion in
        // RCIMIWTranslateConverter fills in MECHANICAL.
        this.list = new ArrayList<>();
    }

    /**
     * 构造函数
     * 
     * @param force 是否强制发起新的翻译请求
     * @param mode  翻译模式
     * @param list  需要翻译的消息列表
     */
    public RCIMIWTranslateMessagesParams(Boolean force, RCIMIWTranslateMode mode,
            List<RCIMIWTranslateMessageParam> list) {
        // A null force becomes false and a null list a new empty list, so getForce() and getList()
        // never return null. A given list is stored by reference, not copied.
        this.force = force != null ? force : false;
        this.mode = mode;
        this.list = list != null ? list : new ArrayList<>();
    }

    /**
     * 将对象转换为 Map
     * 
     * @return Map 表示
     */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("force", force);
        map.put("mode", mode != null ? mode.getType() : null);

        // list is never null here, since the constructors and setList keep it non-null. Null
        // entries are skipped, so the map list can be shorter.
        if (list != null) {
            List<Map<String, Object>> listMap = new ArrayList<>();
            for (RCIMIWTranslateMessageParam item : list) {
                if (item != null) {
                    listMap.add(item.toMap());
                }
            }
            map.put("list", listMap);
        }

        return map;
    }

    /**
     * 获取是否强制发起新的翻译请求
     * 
     * @return 是否强制发起新的翻译请求
     */
    public Boolean getForce() {
        return force;
    }

    /**
     * 获取翻译模式
     * 
     * @return 翻译模式
     */
    public RCIMIWTranslateMode getMode() {
        return mode;
    }

    /**
     * 获取需要翻译的消息列表
     * 
     * @return 需要翻译的消息列表
     */
    public List<RCIMIWTranslateMessageParam> getList() {
        return list;
    }

    /**
     * 设置是否强制发起新的翻译请求
     * 
     * @param force 是否强制发起新的翻译请求
     */
    public void setForce(Boolean force) {
        // Null is stored as false, matching the constructors.
        this.force = force != null ? force : false;
    }

    /**
     * 设置翻译模式
     * 
     * @param mode 翻译模式
     */
    public void setMode(RCIMIWTranslateMode mode) {
        this.mode = mode;
    }

    /**
     * 设置需要翻译的消息列表
     * 
     * @param list 需要翻译的消息列表
     */
    public void setList(List<RCIMIWTranslateMessageParam> list) {
        this.list = list != null ? list : new ArrayList<>();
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
        private Boolean force;
        private RCIMIWTranslateMode mode;
        private List<RCIMIWTranslateMessageParam> list;

        public Builder() {
            this.force = false;
            this.list = new ArrayList<>();
        }

        /**
         * 设置是否强制发起新的翻译请求
         * 
         * @param force 是否强制发起新的翻译请求
         * @return Builder 实例
         */
        public Builder setForce(Boolean force) {
            this.force = force != null ? force : false;
            return this;
        }

        /**
         * 设置翻译模式
         * 
         * @param mode 翻译模式
         * @return Builder 实例
         */
        public Builder setMode(RCIMIWTranslateMode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * 设置需要翻译的消息列表
         * 
         * @param list 需要翻译的消息列表
         * @return Builder 实例
         */
        public Builder setList(List<RCIMIWTranslateMessageParam> list) {
            // Keeps the caller's list by reference, so later addMessage calls append to that list.
            this.list = list != null ? list : new ArrayList<>();
            return this;
        }

        /**
         * 添加需要翻译的消息
         * 
         * @param message 需要翻译的消息
         * @return Builder 实例
         */
        public Builder addMessage(RCIMIWTranslateMessageParam message) {
            if (message != null) {
                this.list.add(message);
            }
            return this;
        }

        /**
         * 构建 RCIMIWTranslateMessagesParams 对象
         * 
         * @return RCIMIWTranslateMessagesParams 实例
         */
        public RCIMIWTranslateMessagesParams build() {
            // The builder's own list is handed over without a copy. Calling addMessage on the same
            // builder after build() also changes the built object's list.
            return new RCIMIWTranslateMessagesParams(force, mode, list);
        }
    }
}
