/*
 * Converts app settings between the SDK AppSettings, the wrapper RCIMIWAppSettings and a map with
 * the keys speechToTextEnable, messageModifiableMinutes and readReceiptVersion. The speech-to-text
 * flag and the modifiable minutes copy across directly, while the group read-receipt version
 * passes through the private convertReadReceiptVersion pair. The SDK getter and constructor that
 * carry that version are reached by reflection, and a failure there falls back to UNKNOWN or a
 * default AppSettings instead of throwing. A null input gives a default object or an empty map,
 * not null.
 */
package cn.rongcloud.im.wrapper.settings;

import io.rong.imlib.ReadReceiptV2Manager;
import io.rong.imlib.model.AppSettings;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * AppSettings 转换器
 */
public class RCIMIWAppSettingsConverter {

    /**
     * 转换为 RCIMIWAppSettings 对象
     */
    public static RCIMIWAppSettings convertAppSettings(AppSettings sdkAppSettings) {
        if (sdkAppSettings == null) {
            return new RCIMIWAppSettings();
        }

        RCIMIWAppSettings iwAppSettings = new RCIMIWAppSettings();
        iwAppSettings.setSpeechToTextEnable(sdkAppSettings.isSpeechToTextEnable());
        iwAppSettings.setMessageModifiableMinutes(sdkAppSettings.getMessageModifiableMinutes());

        try {
            // Looked up by name at run time; if the method is absent, or the call or cast fails,
            // the catch records UNKNOWN while the two fields already copied are kept.
            Method method = AppSettings.class.getMethod("getReadReceiptVersion");
            ReadReceiptV2Manager.GroupReadReceiptVersion version = (ReadReceiptV2Manager.GroupReadReceiptVersion) method.invoke(sdkAppSettings);
            iwAppSettings.setReadReceiptVersion(convertReadReceiptVersion(version));
        } catch (Exception e) {
            iwAppSettings.setReadReceiptVersion(RCIMIWGroupReadReceiptVersion.UNKNOWN);
        }

        return iwAppSettings;
    }

    /**
     * 转换为 AppSettings 对象
     */
    public static AppSettings convertAppSettings(RCIMIWAppSettings iwAppSettings) {
        AppSettings sdkAppSettings;
        if (iwAppSettings == null) {
            return new AppSettings();
        }

        try {
            // The constructor is found by these exact parameter types, so the argument order
            // boolean, int, version below must match them.
            Class[] paramTypes = {boolean.class, int.class, ReadReceiptV2Manager.GroupReadReceiptVersion.class};
            Constructor<AppSettings> constructor = AppSettings.class.getConstructor(paramTypes);

            sdkAppSettings = constructor.newInstance(iwAppSettings.isSpeechToTextEnable(),
                    iwAppSettings.getMessageModifiableMinutes(),
                    convertReadReceiptVersion(iwAppSettings.getReadReceiptVersion()));
        } catch (Exception e) {
            // On any failure the result is a default AppSettings, so the speech-to-text flag and
            // the minutes are lost along with the version.
            sdkAppSettings = new AppSettings();
        }
        return sdkAppSettings;
    }

    /**
     * 转换为 RCIMIWAppSettings 对象
     */
    public static RCIMIWAppSettings convertAppSettings(Map<String, Object> map) {
        if (map == null) {
            return new RCIMIWAppSettings();
        } else {
            RCIMIWAppSettings appSettings = new RCIMIWAppSettings();

            Object isSpeechToTextEnable = map.get("speechToTextEnable");
            // Only exact types are read: a Boolean for the flag and an Integer for both numbers,
            // so a Long 5 or a Double 5.0 is skipped and the default stays.
            if (isSpeechToTextEnable instanceof Boolean) {
                appSettings.setSpeechToTextEnable((Boolean) isSpeechToTextEnable);
            }

            Object messageModifiableMinutes = map.get("messageModifiableMinutes");
            if (messageModifiableMinutes instanceof Integer) {
                appSettings.setMessageModifiableMinutes((Integer) messageModifiableMinutes);
            }

            Object readReceiptVersion = map.get("readReceiptVersion");
            if (readReceiptVersion instanceof Integer) {
                // The int is turned into the enum with fromValue, matching the getValue used when
                // convertAppSettingsToMap writes this key.
                appSettings.setReadReceiptVersion(
                        RCIMIWGroupReadReceiptVersion.fromValue((Integer) readReceiptVersion));
            }
            return appSettings;
        }
    }

    /**
     * 转换为 Map 对象
     */
    public static Map<String, Object> convertAppSettingsToMap(RCIMIWAppSettings appSettings) {
        Map<String, Object> map = new HashMap<>();
        if (appSettings == null) {
            // A null input yields an empty map rather than null.
            return map;
        }

        map.put("speechToTextEnable", appSettings.isSpeechToTextEnable());
        map.put("messageModifiableMinutes", appSettings.getMessageModifiableMinutes());
        // The version goes into the map as its getValue number, not as the enum itself.
        map.put("readReceiptVersion", appSettings.getReadReceiptVersion().getValue());
        return map;
    }

    /**
     * 转换群读取回执版本
     */
    private static RCIMIWGroupReadReceiptVersion convertReadReceiptVersion(ReadReceiptV2Manager.GroupReadReceiptVersion groupReadReceiptVersion) {
        // Maps the SDK read-receipt version onto the wrapper enum one to one for V1, V2, V4 and
        // V5; null and any other constant become UNKNOWN.
        if (groupReadReceiptVersion == null) {
            return RCIMIWGroupReadReceiptVersion.UNKNOWN;
        }
        switch (groupReadReceiptVersion) {
            case GROUP_READ_RECEIPT_V1:
                return RCIMIWGroupReadReceiptVersion.VERSION_1;
            case GROUP_READ_RECEIPT_V2:
                return RCIMIWGroupReadReceiptVersion.VERSION_2;
            case GROUP_READ_RECEIPT_V4:
                return RCIMIWGroupReadReceiptVersion.VERSION_4;
            case GROUP_READ_RECEIPT_V5:
                return RCIMIWGroupReadReceiptVersion.VERSION_5;
            default:
                return RCIMIWGroupReadReceiptVersion.UNKNOWN;
        }
    }

    /**
     * 转换群读取回执版本，无法对应时返回 UNKNOWN
     *
     * @param groupReadReceiptVersion 群读取回执版本
     */
    private static ReadReceiptV2Manager.GroupReadReceiptVersion convertReadReceiptVersion(RCIMIWGroupReadReceiptVersion groupReadReceiptVersion) {
        // Mirror of the other overload: VERSION_1, VERSION_2, VERSION_4 and VERSION_5 go to the
        // matching SDK constants, and null or any other value to the SDK UNKNOWN.
        if (groupReadReceiptVersion == null) {
            return ReadReceiptV2Manager.GroupReadReceiptVersion.UNKNOWN;
        }
        switch (groupReadReceiptVersion) {
            case VERSION_1:
                return ReadReceiptV2Manager.GroupReadReceiptVersion.GROUP_READ_RECEIPT_V1;
            case VERSION_2:
                return ReadReceiptV2Manager.GroupReadReceiptVersion.GROUP_READ_RECEIPT_V2;
            case VERSION_4:
                return ReadReceiptV2Manager.GroupReadReceiptVersion.GROUP_READ_RECEIPT_V4;
            case VERSION_5:
                return ReadReceiptV2Manager.GroupReadReceiptVersion.GROUP_READ_RECEIPT_V5;
            default:
                return ReadReceiptV2Manager.GroupReadReceiptVersion.UNKNOWN;
        }
    }
}
