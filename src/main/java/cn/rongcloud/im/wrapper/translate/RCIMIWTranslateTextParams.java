package cn.rongcloud.im.wrapper.translate;

import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文本翻译请求参数集合
 */
public class RCIMIWTranslateTextParams {

    /**
     * 翻译模式
     *
     * @see RCIMIWTranslateMode
     */
    private RCIMIWTranslateMode mode;

    /**
     * 需要翻译的文本列表
     *
     * @see RCIMIWTranslateTextParam
     */
    private List<RCIMIWTranslateTextParam> list;

    /**
     * 默认构造函数
     */
    public RCIMIWTranslateTextParams() {
        // mode stays null until set. Only the Map conversion in RCIMIWTranslateConverter defaults
        // it to MECHANICAL.
        this.list = new ArrayList<>();
    }

    /**
     * 构造函数
     *
     * @param mode 翻译模式
     * @param list 需要翻译的文本列表
     */
    public RCIMIWTranslateTextParams(RCIMIWTranslateMode mode, List<RCIMIWTranslateTextParam> list) {
        this.mode = mode;
        // A null list becomes a new empty list, so getList() never returns null. A non-null list
        // is kept by reference, not copied.
        this.list = list != null ? list : new ArrayList<>();
    }

    /**
     * 将对象转换为 Map
     *
     * @return Map 表示
     */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("mode", mode != null ? mode.getType() : null);

        // Null entries are skipped, so the map list can be shorter than list.
        if (list != null) {
            List<Map<String, Object>> listMap = new ArrayList<>();
            for (RCIMIWTranslateTextParam item : list) {
                if (item != null) {
                    listMap.add(item.toMap());
                }
            }
            map.put("list", listMap);
        }

        return map;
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
     * 获取需要翻译的文本列表
     *
     * @return 需要翻译的文本列表
     */
    public List<RCIMIWTranslateTextParam> getList() {
        return list;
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
     * 设置需要翻译的文本列表
     *
     * @param list 需要翻译的文本列表
     */
    public void setList(List<RCIMIWTranslateTextParam> list) {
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
        private RCIMIWTranslateMode mode;
        private List<RCIMIWTranslateTextParam> list;

        public Builder() {
            this.list = new ArrayList<>();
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
         * 设置需要翻译的文本列表
         *
         * @param list 需要翻译的文本列表
         * @return Builder 实例
         */
        public Builder setList(List<RCIMIWTranslateTextParam> list) {
            // Keeps the caller's list by reference, so later addText calls append to it.
            this.list = list != null ? list : new ArrayList<>();
            return this;
        }

        /**
         * 添加需要翻译的文本
         *
         * @param text 需要翻译的文本
         * @return Builder 实例
         */
        public Builder addText(RCIMIWTranslateTextParam text) {
            if (text != null) {
                this.list.add(text);
            }
            return this;
        }

        /**
         * 构建 RCIMIWTranslateTextParams 对象
         *
         * @return RCIMIWTranslateTextParams 实例
         */
        public RCIMIWTranslateTextParams build() {
            // Passes the builder's list without a copy. addText on the same builder after build()
            // changes the built object's list as well.
            return new RCIMIWTranslateTextParams(mode, list);
        }
    }
}
