/*
 * Conversation translation strategy; each constant carries a fixed number, and fromValue turns a
 * number back into its constant.
 */
package cn.rongcloud.im.wrapper.constants;

/** 会话翻译策略; 0 follows the user's setting. */
public enum RCIMIWTranslateStrategy {
    FOLLOW_USER(0),
    AUTO_ON(1),
    AUTO_OFF(2);

    private final int type;

    RCIMIWTranslateStrategy(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** An unknown number gives FOLLOW_USER. */
    public static RCIMIWTranslateStrategy fromValue(int type) {
        // Scans the three constants; for example, 2 gives AUTO_OFF and 5 falls through to
        // FOLLOW_USER.
        for (RCIMIWTranslateStrategy value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return FOLLOW_USER;
    }
}
