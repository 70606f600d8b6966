package cn.rongcloud.im.wrapper.constants;

/** 自定义消息的存储与计数方式 */
public enum RCIMIWNativeCustomMessagePersistentFlag {
    /** 不存储, 不计数 */
    NONE(0),
    /** 存储, 不计数 */
    PERSISTED(1),
    /** 存储并计数 */
    COUNTED(2),
    /** 状态消息: 不存储, 不计数, 离线不补发 */
    STATUS(3);

    private final int type;

    RCIMIWNativeCustomMessagePersistentFlag(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
