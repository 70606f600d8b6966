/*
 * Converts translation requests and results between three forms: the wrapper objects, plain
 * Map<String, Object> values keyed by fixed string names with enums stored as their integer type,
 * and the SDK's TranslateInfo and TranslateItem. Every object and list converter returns null for
 * null input, and the list converters drop elements that convert to null. Nested conversions reuse
 * the single-object converters, so an item conversion calls the info conversion and a parameter
 * collection calls the per-parameter conversion for each element. The Map readers cast values
 * directly, so callers must supply the expected Java types for each key. All methods are static
 * and keep no state.
 */
package cn.rongcloud.im.wrapper.translate;

import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateMode;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateResultType;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateStatus;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateStrategy;
import cn.rongcloud.im.wrapper.utils.RCWrapperLog;

import io.rong.imlib.model.TranslateInfo;
import io.rong.imlib.model.TranslateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 翻译相关数据转换工具类
 * 提供包装器对象、SDK 对象与 Map 之间的转换方法
 */
public class RCIMIWTranslateConverter {

    // MARK: - RCIMIWTranslateInfo 转换

    /**
     * 将 Map 转换为 RCIMIWTranslateInfo
     *
     * @param map 翻译结果 Map
     * @return RCIMIWTranslateInfo 对象
     */
    public static RCIMIWTranslateInfo convertTranslateInfo(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        // Absent keys give null from map.get, so a map without "targetLanguage" or
        // "translatedText" leaves those fields null rather than failing.
        RCIMIWTranslateInfo info = new RCIMIWTranslateInfo();
        info.setTargetLanguage((String) map.get("targetLanguage"));
        info.setTranslatedText((String) map.get("translatedText"));

        // Both checks are needed: the key can be missing, or it can be present with a null value,
        // as convertTranslateInfo(RCIMIWTranslateInfo) writes when status is null; either way
        // status stays unset. Example: {"status": null} leaves status null, and {"status": 2}
        // passes 2 to fromValue.
        if (map.containsKey("status")) {
            Integer statusValue = (Integer) map.get("status");
            if (statusValue != null) {
                info.setStatus(RCIMIWTranslateStatus.fromValue(statusValue));
            }
        }

        return info;
    }

    /**
     * 将 RCIMIWTranslateInfo 转换为 Map
     *
     * @param info 翻译结果对象
     * @return 翻译结果 Map
     */
    public static Map<String, Object> convertTranslateInfo(RCIMIWTranslateInfo info) {
        if (info == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("targetLanguage", info.getTargetLanguage());
        map.put("translatedText", info.getTranslatedText());
        // The "status" key is always written, holding null when there is no status, so the Map
        // reader's null check is what makes a round trip keep status null.
        map.put("status", info.getStatus() != null ? info.getStatus().getType() : null);

        return map;
    }

    /**
     * 将 SDK 的 TranslateInfo 转换为 RCIMIWTranslateInfo
     *
     * @param info SDK 的翻译结果信息
     * @return RCIMIWTranslateInfo 对象
     */
    public static RCIMIWTranslateInfo convertTranslateInfo(TranslateInfo info) {
        if (info == null) {
            return null;
        }

        RCIMIWTranslateInfo iwInfo = new RCIMIWTranslateInfo();
        iwInfo.setTargetLanguage(info.getTargetLanguage());
        iwInfo.setTranslatedText(info.getTranslatedText());

        // A null SDK status leaves the wrapper status unset; otherwise its integer value is mapped
        // through RCIMIWTranslateStatus.fromValue.
        TranslateInfo.TranslateStatus status = info.getStatus();
        if (status != null) {
            iwInfo.setStatus(RCIMIWTranslateStatus.fromValue(status.getValue()));
        }

        return iwInfo;
    }

    // MARK: - RCIMIWTranslateItem 转换

    /**
     * 将 Map 转换为 RCIMIWTranslateItem
     *
     * @param map 单条翻译结果 Map
     * @return RCIMIWTranslateItem 对象
     */
    public static RCIMIWTranslateItem convertTranslateItem(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        RCIMIWTranslateItem item = new RCIMIWTranslateItem();
        item.setIdentifier((String) map.get("identifier"));

        // Same pattern as "status": a missing key or a null value leaves resultType unset.
        if (map.containsKey("resultType")) {
            Integer resultTypeValue = (Integer) map.get("resultType");
            if (resultTypeValue != null) {
                item.setResultType(RCIMIWTranslateResultType.fromValue(resultTypeValue));
            }
        }

        if (map.containsKey("translateInfo")) {
            // The nested value must itself be a Map or null; it goes through the Map overload of
            // convertTranslateInfo, so a null value sets translateInfo to null.
            Map<String, Object> infoMap = (Map<String, Object>) map.get("translateInfo");
            item.setTranslateInfo(convertTranslateInfo(infoMap));
        }

        // When present, the value is unboxed for the int setter, so it must be a non-null Integer;
        // when absent, errorCode keeps the int default 0.
        if (map.containsKey("errorCode")) {
            item.setErrorCode((Integer) map.get("errorCode"));
        }

        return item;
    }

    /**
     * 将 RCIMIWTranslateItem 转换为 Map
     *
     * @param item 单条翻译结果对象
     * @return 单条翻译结果 Map
     */
    public static Map<String, Object> convertTranslateItem(RCIMIWTranslateItem item) {
        if (item == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("identifier", item.getIdentifier());
        map.put("resultType", item.getResultType() != null ? item.getResultType().getType() : null);
        // Calls the RCIMIWTranslateInfo overload, which returns null for a missing info, so
        // "translateInfo" maps to null in that case.
        map.put("translateInfo", convertTranslateInfo(item.getTranslateInfo()));
        // errorCode is a primitive int, so this key always carries a number, 0 when never set.
        map.put("errorCode", item.getErrorCode());

        return map;
    }

    /**
     * 将翻译结果列表转换为 Map 列表
     *
     * @param items 翻译结果对象列表
     * @return 翻译结果 Map 列表
     */
    public static List<Map<String, Object>> convertTranslateItemList(List<RCIMIWTranslateItem> items) {
        if (items == null) {
            return null;
        }

        List<Map<String, Object>> list = new ArrayList<>();
        // convertTranslateItem returns null only for a null element, so null entries are skipped
        // and the result can be shorter than the input; for example, three items with one null
        // give a list of two maps.
        for (RCIMIWTranslateItem item : items) {
            Map<String, Object> itemMap = convertTranslateItem(item);
            if (itemMap != null) {
                list.add(itemMap);
            }
        }

        return list;
    }

    /**
     * 将 Map 列表转换为翻译结果列表
     *
     * @param maps 翻译结果 Map 列表
     * @return 翻译结果对象列表
     */
    public static List<RCIMIWTranslateItem> convertTranslateItemListFromMaps(List<Map<String, Object>> maps) {
        if (maps == null) {
            return null;
        }

        List<RCIMIWTranslateItem> list = new ArrayList<>();
        // Null maps in the input become null items and are skipped, so positions in the output may
        // not match positions in the input.
        for (Map<String, Object> map : maps) {
            RCIMIWTranslateItem item = convertTranslateItem(map);
            if (item != null) {
                list.add(item);
            }
        }

        return list;
    }

    // MARK: - RCIMIWTranslateMessageParam 转换

    /**
     * 将 Map 转换为 RCIMIWTranslateMessageParam
     *
     * @param map 消息翻译请求参数 Map
     * @return RCIMIWTranslateMessageParam 对象
     */
    public static RCIMIWTranslateMessageParam convertTranslateMessageParam(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        RCIMIWTranslateMessageParam param = new RCIMIWTranslateMessageParam();
        // Each missing key leaves the matching field null; no field is checked for presence.
        param.setSourceLanguage((String) map.get("sourceLanguage"));
        param.setTargetLanguage((String) map.get("targetLanguage"));
        param.setMessageUId((String) map.get("messageUId"));

        return param;
    }

    /**
     * 将 RCIMIWTranslateMessageParam 转换为 Map
     *
     * @param param 消息翻译请求参数对象
     * @return 消息翻译请求参数 Map
     */
    public static Map<String, Object> convertTranslateMessageParam(RCIMIWTranslateMessageParam param) {
        if (param == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("sourceLanguage", param.getSourceLanguage());
        map.put("targetLanguage", param.getTargetLanguage());
        map.put("messageUId", param.getMessageUId());

        return map;
    }

    // MARK: - RCIMIWTranslateTextParam 转换

    /**
     * 将 Map 转换为 RCIMIWTranslateTextParam
     *
     * @param map 文本翻译请求参数 Map
     * @return RCIMIWTranslateTextParam 对象
     */
    public static RCIMIWTranslateTextParam convertTranslateTextParam(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        RCIMIWTranslateTextParam param = new RCIMIWTranslateTextParam();
        // Same handling as the message parameter: missing keys give null fields.
        param.setSourceLanguage((String) map.get("sourceLanguage"));
        param.setTargetLanguage((String) map.get("targetLanguage"));
        param.setText((String) map.get("text"));

        return param;
    }

    /**
     * 将 RCIMIWTranslateTextParam 转换为 Map
     *
     * @param param 文本翻译请求参数对象
     * @return 文本翻译请求参数 Map
     */
    public static Map<String, Object> convertTranslateTextParam(RCIMIWTranslateTextParam param) {
        if (param == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("sourceLanguage", param.getSourceLanguage());
        map.put("targetLanguage", param.getTargetLanguage());
        map.put("text", param.getText());

        return map;
    }

    // MARK: - RCIMIWTranslateMessagesParams 转换

    /**
     * 将 Map 转换为 RCIMIWTranslateMessagesParams
     *
     * @param map 消息翻译请求参数集合 Map
     * @return RCIMIWTranslateMessagesParams 对象
     */
    public static RCIMIWTranslateMessagesParams convertTranslateMessagesParams(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        RCIMIWTranslateMessagesParams params = new RCIMIWTranslateMessagesParams();

        // When "force" is absent, the constructor's default false stays; when it is present but
        // null, setForce turns null into false. The value must be a Boolean, or the cast throws
        // ClassCastException.
        if (map.containsKey("force")) {
            params.setForce((Boolean) map.get("force"));
        }

        if (map.containsKey("mode")) {
            // The mode falls back to MECHANICAL in two cases, a missing key and a null value; only
            // a non-null Integer goes through fromValue. Example: {} and {"mode": null} both give
            // MECHANICAL.
            Integer modeValue = (Integer) map.get("mode");
            if (modeValue != null) {
                params.setMode(RCIMIWTranslateMode.fromValue(modeValue));
            } else {
                params.setMode(RCIMIWTranslateMode.MECHANICAL);
            }
        } else {
            // 设置默认值
            params.setMode(RCIMIWTranslateMode.MECHANICAL);
        }

        // A missing or null "list" leaves the empty list created by the constructor, so getList
        // does not return null after this method.
        if (map.containsKey("list")) {
            List<Map<String, Object>> listMap = (List<Map<String, Object>>) map.get("list");
            if (listMap != null) {
                List<RCIMIWTranslateMessageParam> list = new ArrayList<>();
                // Null element maps are dropped because convertTranslateMessageParam returns null
                // for them.
                for (Map<String, Object> paramMap : listMap) {
                    RCIMIWTranslateMessageParam param = convertTranslateMessageParam(paramMap);
                    if (param != null) {
                        list.add(param);
                    }
                }
                params.setList(list);
            }
        }

        return params;
    }

    /**
     * 将 RCIMIWTranslateMessagesParams 转换为 Map
     *
     * @param params 消息翻译请求参数集合对象
     * @return 消息翻译请求参数集合 Map
     */
    public static Map<String, Object> convertTranslateMessagesParams(RCIMIWTranslateMessagesParams params) {
        if (params == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        // The setters and constructors of RCIMIWTranslateMessagesParams replace a null force with
        // false, so this value is a Boolean even when the caller never set it.
        map.put("force", params.getForce());
        // A null mode writes a null "mode" value, which the Map reader turns back into MECHANICAL
        // rather than null.
        map.put("mode", params.getMode() != null ? params.getMode().getType() : null);

        // The list is written only when non-null; the reader then keeps its empty default if
        // "list" is absent.
        if (params.getList() != null) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (RCIMIWTranslateMessageParam param : params.getList()) {
                Map<String, Object> paramMap = convertTranslateMessageParam(param);
                if (paramMap != null) {
                    list.add(paramMap);
                }
            }
            map.put("list", list);
        }

        return map;
    }

    // MARK: - RCIMIWTranslateTextParams 转换

    /**
     * 将 Map 转换为 RCIMIWTranslateTextParams
     *
     * @param map 文本翻译请求参数集合 Map
     * @return RCIMIWTranslateTextParams 对象
     */
    public static RCIMIWTranslateTextParams convertTranslateTextParams(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        RCIMIWTranslateTextParams params = new RCIMIWTranslateTextParams();

        // Same defaulting as the message collection: a missing or null mode becomes MECHANICAL.
        if (map.containsKey("mode")) {
            Integer modeValue = (Integer) map.get("mode");
            if (modeValue != null) {
                params.setMode(RCIMIWTranslateMode.fromValue(modeValue));
            } else {
                params.setMode(RCIMIWTranslateMode.MECHANICAL);
            }
        } else {
            // 设置默认值
            params.setMode(RCIMIWTranslateMode.MECHANICAL);
        }

        // A missing or null "list" keeps the constructor's empty list; null element maps are
        // skipped.
        if (map.containsKey("list")) {
            List<Map<String, Object>> listMap = (List<Map<String, Object>>) map.get("list");
            if (listMap != null) {
                List<RCIMIWTranslateTextParam> list = new ArrayList<>();
                for (Map<String, Object> paramMap : listMap) {
                    RCIMIWTranslateTextParam param = convertTranslateTextParam(paramMap);
                    if (param != null) {
                        list.add(param);
                    }
                }
                params.setList(list);
            }
        }

        return params;
    }

    /**
     * 将 RCIMIWTranslateTextParams 转换为 Map
     *
     * @param params 文本翻译请求参数集合对象
     * @return 文本翻译请求参数集合 Map
     */
    public static Map<String, Object> convertTranslateTextParams(RCIMIWTranslateTextParams params) {
        if (params == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        // There is no force flag for text requests, so only "mode" and "list" are written.
        map.put("mode", params.getMode() != null ? params.getMode().getType() : null);

        // Null entries in the list are left out, so a list of two params with one null becomes a
        // single map.
        if (params.getList() != null) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (RCIMIWTranslateTextParam param : params.getList()) {
                Map<String, Object> paramMap = convertTranslateTextParam(param);
                if (paramMap != null) {
                    list.add(paramMap);
                }
            }
            map.put("list", list);
        }

        return map;
    }

    /**
     * 将对话翻译策略从 int 转换为 RCIMIWTranslateStrategy 枚举
     *
     * @param strategy int 类型的策略值
     * @return RCIMIWTranslateStrategy 枚举值
     */
    public static RCIMIWTranslateStrategy convertConversationTranslateStrategy(int strategy) {
        // Passes the raw integer straight to RCIMIWTranslateStrategy.fromValue; no range check is
        // made here.
        return RCIMIWTranslateStrategy.fromValue(strategy);
    }

    /**
     * 将对话翻译策略从 RCIMIWTranslateStrategy 枚举转换为 int
     *
     * @param strategy RCIMIWTranslateStrategy 枚举值
     * @return int 类型的策略值
     */
    public static int convertConversationTranslateStrategy(RCIMIWTranslateStrategy strategy) {
        // A null strategy maps to 0 instead of throwing, so callers get an int in every case.
        return strategy != null ? strategy.getType() : 0;
    }

    // MARK: - SDK 对象到包装器对象的转换

    /**
     * 将 SDK 的 TranslateItem 转换为 RCIMIWTranslateItem
     *
     * @param translateItem SDK 的翻译结果对象
     * @return RCIMIWTranslateItem 包装器对象
     */
    public static RCIMIWTranslateItem convertTranslateItem(TranslateItem translateItem) {
        if (translateItem == null) {
            return null;
        }

        RCIMIWTranslateItem iwItem = new RCIMIWTranslateItem();

        iwItem.setIdentifier(translateItem.getIdentifier());
        // getCode() and getFrom() are dereferenced without null checks, so the SDK item must carry
        // both for this method to complete; the error code is logged before it is copied.
        RCWrapperLog.logT("onTranslationDidFinished", "item errorcode", translateItem.getCode().getValue());
        iwItem.setErrorCode(translateItem.getCode().getValue());
        // The SDK result-type value is mapped through RCIMIWTranslateResultType.fromValue, just as
        // the Map reader does with the stored integer.
        iwItem.setResultType(RCIMIWTranslateResultType.fromValue(translateItem.getFrom().getValue()));

        // 转换 translateInfo
        TranslateInfo translateInfo = translateItem.getTranslateInfo();
        // Builds the same fields as convertTranslateInfo(TranslateInfo): target language,
        // translated text and a status mapped through fromValue. When the SDK item has no
        // translateInfo, the wrapper's translateInfo stays null.
        if (translateInfo != null) {
            RCIMIWTranslateInfo iwInfo = new RCIMIWTranslateInfo();
            iwInfo.setTargetLanguage(translateInfo.getTargetLanguage());
            iwInfo.setTranslatedText(translateInfo.getTranslatedText());

            // 转换 status
            TranslateInfo.TranslateStatus status = translateInfo.getStatus();
            if (status != null) {
                iwInfo.setStatus(RCIMIWTranslateStatus.fromValue(status.getValue()));
            }

            iwItem.setTranslateInfo(iwInfo);
        }

        return iwItem;
    }

    /**
     * 将 SDK 的 TranslateItem 列表转换为 RCIMIWTranslateItem 列表
     *
     * @param translateItems SDK 的翻译结果对象列表
     * @return RCIMIWTranslateItem 包装器对象列表
     */
    public static List<RCIMIWTranslateItem> convertTranslateItemListFromSDK(List<TranslateItem> translateItems) {
        if (translateItems == null) {
            return null;
        }

        List<RCIMIWTranslateItem> list = new ArrayList<>();
        // Null SDK items produce null wrappers and are skipped, so the result can hold fewer items
        // than the SDK list.
        for (TranslateItem translateItem : translateItems) {
            RCIMIWTranslateItem iwItem = convertTranslateItem(translateItem);
            if (iwItem != null) {
                list.add(iwItem);
            }
        }

        return list;
    }
}
