/*
 * Registers custom message object names with the core client through reflection and keeps static
 * maps from object name to persistent flag value for types registered one at a time. Both
 * single-type entry points go through one private helper. The helper looks up an internal core
 * client instance and calls its registration method with the converted native flag and a NORMAL or
 * MEDIA type. It returns whether that worked, and the public method records the name only on
 * success. The list variant registers in one call without touching the maps, and the factory
 * methods build empty custom content objects.
 */
package cn.rongcloud.im.wrapper.utils;

import cn.rongcloud.im.wrapper.constants.RCIMIWNativeCustomMessagePersistentFlag;
import cn.rongcloud.im.wrapper.messages.RCIMIWMessageConverter;

import io.rong.imlib.RongCoreClientImpl;
import io.rong.imlib.model.CustomMessageInfo;
import io.rong.message.custommessage.CustomMediaMessageContent;
import io.rong.message.custommessage.CustomMessageContent;
import io.rong.message.custommessage.CustomMessageType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCIMIWNativeCustomMessageUtils {
    // 存放所有的自定义消息
    private static Map<String, Integer> customMsg = new HashMap<>();
    /**
     * Same shape as customMsg but for media types; registering an object name again overwrites its
     * earlier flag value.
     */
    private static Map<String, Integer> customMediaMsg = new HashMap<>();

    /**
     * Returns a copy, so callers cannot change the registry, and later registrations do not show
     * up in a copy already taken.
     */
    public static Map<String, Integer> getCustomMsg() {
        return new HashMap<>(customMsg);
    }

    public static Map<String, Integer> getCustomMediaMsg() {
        return new HashMap<>(customMediaMsg);
    }

    public static void registerCustomMessageType(
            String objectName, RCIMIWNativeCustomMessagePersistentFlag persistentFlag) {
        // The name is recorded only when the core client took the type.
        if (registerCustomMessageType(objectName, persistentFlag, CustomMessageType.NORMAL)) {
            // The stored value is the wrapper flag's getType(), not the converted native flag that
            // was sent to the core client.
            customMsg.put(objectName, persistentFlag.getType());
        }
    }

    public static void registerCustomMediaMessageType(
            String objectName, RCIMIWNativeCustomMessagePersistentFlag persistentFlag) {
        // Same flow as the normal variant, but passes MEDIA to the core client and records the
        // name in customMediaMsg.
        if (registerCustomMessageType(objectName, persistentFlag, CustomMessageType.MEDIA)) {
            customMediaMsg.put(objectName, persistentFlag.getType());
        }
    }

    /**
     * Every exception is caught and logged; the answer tells whether the type was registered.
     */
    private static boolean registerCustomMessageType(
            String objectName, RCIMIWNativeCustomMessagePersistentFlag persistentFlag, CustomMessageType type) {
        // Filled in the order of the target method's parameters: object name, native persistent
        // flag, message type.
        Object[] params = new Object[3];
        params[0] = objectName;
        // The conversion runs before the try, so an exception here reaches the caller instead of
        // being logged and turned into false.
        int nativeFlag = RCIMIWMessageConverter.covertNativeCustomMessagePersistent(persistentFlag);
        try {
            // Invoked with a null receiver, so getInstanceForInterior must be static;
            // setAccessible allows a non-public method to be called.
            Method methodGetInstance = RongCoreClientImpl.class.getDeclaredMethod("getInstanceForInterior");
            methodGetInstance.setAccessible(true);
            Object impl = methodGetInstance.invoke(null);
            // getDeclaredMethod searches only the runtime class of the instance and needs the
            // exact parameter types String, int and CustomMessageType; a mismatch throws
            // NoSuchMethodException, which ends as a false result.
            Method method =
                    impl.getClass()
                            .getDeclaredMethod(
                                    "registerCustomMessageTypeForInterior",
                                    String.class,
                                    int.class,
                                    CustomMessageType.class);
            method.setAccessible(true);
            // The int flag is autoboxed into the array and unboxed by invoke to match the int
            // parameter.
            params[1] = nativeFlag;
            params[2] = type;
            method.invoke(impl, params);
            return true;
        } catch (Exception e) {
            RCWrapperLog.logE("registerCustomMessageType", objectName, e.toString());
            return false;
        }
    }

    /**
     * The list is passed through as given. Failures are caught and logged, and nothing is added to
     * customMsg or customMediaMsg.
     */
    public static void registerCustomMessageTypeList(List<CustomMessageInfo> infoList) {
        // Uses the same reflective path as the single-type helper, but calls the list method, so
        // getCustomMsg and getCustomMediaMsg never report types registered here.
        try {
            Method methodGetInstance = RongCoreClientImpl.class.getDeclaredMethod("getInstanceForInterior");
            methodGetInstance.setAccessible(true);
            Object impl = methodGetInstance.invoke(null);
            // RCCoreClient中注册自定义消息
            Method method =
                    impl.getClass()
                            .getDeclaredMethod("registerCustomMessageInfoListForInterior", List.class);
            method.setAccessible(true);
            method.invoke(impl, infoList);
        } catch (Exception e) {
            RCWrapperLog.logE("registerCustomMessageTypeList", "error", e.toString());
        }
    }

    /**
     * Calls the no-argument constructor reflectively after making it accessible; if it cannot be
     * found or invoked, the exception is swallowed and null is returned.
     */
    public static CustomMessageContent createCustomMessageContentInstance() {
        CustomMessageContent customMessageContent = null;
        try {
            Constructor constructor = CustomMessageContent.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            customMessageContent = (CustomMessageContent) constructor.newInstance();
        } catch (Exception e) {
        }
        return customMessageContent;
    }

    /**
     * Builds content through the public byte-array constructor with null data instead of using
     * reflection.
     */
    public static CustomMessageContent createCustomMessageContentInstance2() {
        return new CustomMessageContent((byte[]) null);
    }

    /**
     * Tries the no-argument constructor reflectively without setAccessible; on any failure it
     * falls back to createCustomMediaMessageContentInstance2.
     */
    public static CustomMediaMessageContent createCustomMediaMessageContentInstance() {
        CustomMediaMessageContent customMediaMessageContent = null;
        try {
            Constructor constructor = CustomMediaMessageContent.class.getDeclaredConstructor();
            customMediaMessageContent = (CustomMediaMessageContent) constructor.newInstance();
        } catch (Exception e) {
            customMediaMessageContent = null;
        }
        if (customMediaMessageContent == null) {
            customMediaMessageContent = createCustomMediaMessageContentInstance2();
        }
        return customMediaMessageContent;
    }

    public static CustomMediaMessageContent createCustomMediaMessageContentInstance2() {
        return new CustomMediaMessageContent((byte[]) null);
    }
}
