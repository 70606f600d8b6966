package cn.rongcloud.im.wrapper.constants;

/** 语音转文字状态; the numbers equal the native SpeechToTextStatus values. */
public enum RCIMIWSpeechToTextStatus {
    NOT_CONVERTED(0),
    CONVERTING(1),
    SUCCESS(2),
    FAILED(3);

    private final int type;

    RCIMIWSpeechToTextStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** An unknown number gives NOT_CONVERTED. */
    public static RCIMIWSpeechToTextStatus fromValue(int type) {
        for (RCIMIWSpeechToTextStatus value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return NOT_CONVERTED;
    }
}
