package cn.rongcloud.im.wrapper.constants;

/** 翻译状态; the numbers equal the native TranslateInfo.TranslateStatus values. */
public enum RCIMIWTranslateStatus {
    NONE(0),
    TRANSLATING(1),
    SUCCESS(2),
    FAILED(3);

    private final int type;

    RCIMIWTranslateStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** An unknown number gives NONE. */
    public static RCIMIWTranslateStatus fromValue(int type) {
        for (RCIMIWTranslateStatus value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return NONE;
    }
}
