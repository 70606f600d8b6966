package io.rong.imlib.model;

/** 会话回执接口版本 */
public enum MessageReadReceiptVersion {
    UNKNOWN(-1),
    // 老会话回执接口
    V1(0),
    // 开启单聊群聊已读回执的会话回执接口
    V2(1),
    // 已读回执新接口V2
    V4(3),
    // 已读回执接口V3
    V5(4);

    MessageReadReceiptVersion(int version) {
        this.version = version;
    }

    private int version;

    public int getVersion() {
        return version;
    }

    /**
     * Looks up by version number, not ordinal. The numbers skip 2, so V4 is 3 and V5 is 4. Any
     * other number gives UNKNOWN, which keeps its own version.
     */
    public static MessageReadReceiptVersion valueOf(int version) {
        for (MessageReadReceiptVersion v : MessageReadReceiptVersion.values()) {
            if (version == v.getVersion()) {
                return v;
            }
        }
        return UNKNOWN;
    }
}
