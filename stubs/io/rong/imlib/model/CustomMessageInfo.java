// Stand-in for the native IM library's description of a custom message type.
package io.rong.imlib.model;

import io.rong.message.custommessage.CustomMessageType;

public class CustomMessageInfo {
    private final String objectName;
    private final int flag;
    private final CustomMessageType type;

    /** flag is a MessageTag flag. */
    public CustomMessageInfo(String objectName, int flag, CustomMessageType type) {
        this.objectName = objectName;
        this.flag = flag;
        this.type = type;
    }

    public String getObjectName() { return objectName; }
    public int getFlag() { return flag; }
    public CustomMessageType getType() { return type; }
}
