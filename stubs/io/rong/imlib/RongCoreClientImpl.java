// Stand-in for the native IM library's core client: its registry of custom message types.
package io.rong.imlib;

import io.rong.imlib.model.CustomMessageInfo;
import io.rong.message.custommessage.CustomMessageType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongCoreClientImpl {
    private static final RongCoreClientImpl INSTANCE = new RongCoreClientImpl();
    private final Map<String, CustomMessageInfo> customMessageInfos = new HashMap<>();

    private static RongCoreClientImpl getInstanceForInterior() {
        return INSTANCE;
    }

    /** A later registration of the same object name replaces the earlier one. */
    private void registerCustomMessageTypeForInterior(String objectName, int flag, CustomMessageType type) {
        customMessageInfos.put(objectName, new CustomMessageInfo(objectName, flag, type));
    }

    private void registerCustomMessageInfoListForInterior(List<CustomMessageInfo> infoList) {
        for (CustomMessageInfo info : infoList) {
            customMessageInfos.put(info.getObjectName(), info);
        }
    }

    /** The registered type of an object name, or null. */
    public static CustomMessageInfo getCustomMessageInfo(String objectName) {
        return INSTANCE.customMessageInfos.get(objectName);
    }
}
