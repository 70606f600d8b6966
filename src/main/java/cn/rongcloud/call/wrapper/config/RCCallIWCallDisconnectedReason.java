package cn.rongcloud.call.wrapper.config;

/**
 * 通话结束原因. The names match the call library's reasons one for one.
 */
public enum RCCallIWCallDisconnectedReason {
    CANCEL,
    REJECT,
    HANGUP,
    BUSY_LINE,
    NO_RESPONSE,
    NETWORK_ERROR,
    REMOTE_CANCEL,
    REMOTE_REJECT,
    REMOTE_HANGUP,
    REMOTE_BUSY_LINE,
    REMOTE_NO_RESPONSE,
    REMOTE_NETWORK_ERROR,
    ACCEPTED_ON_OTHER_DEVICE,
    KICKED_BY_SERVER;

    /**
     * Unlike valueOf, a null or unknown name gives null instead of throwing.
     */
    public static RCCallIWCallDisconnectedReason valueOfByName(String name) {
        for (RCCallIWCallDisconnectedReason reason : values()) {
            if (reason.name().equals(name)) {
                return reason;
            }
        }
        return null;
    }
}
