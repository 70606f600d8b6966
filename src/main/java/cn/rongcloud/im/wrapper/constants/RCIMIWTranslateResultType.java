package cn.rongcloud.im.wrapper.constants;

/** 翻译结果类型; the numbers equal the native TranslateItem.TranslateResultType values. */
public enum RCIMIWTranslateResultType {
    MESSAGE(0),
    CUSTOM_TEXT(1);

    private final int type;

    RCIMIWTranslateResultType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** An unknown number gives MESSAGE. */
    public static RCIMIWTranslateResultType fromValue(int type) {
        for (RCIMIWTranslateResultType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return MESSAGE;
    }
}
