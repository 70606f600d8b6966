package cn.rongcloud.im.wrapper.constants;

/** 翻译模式; the numbers equal the native IRongCoreEnum.TranslateMode values. */
public enum RCIMIWTranslateMode {
    MECHANICAL(0);

    private final int type;

    RCIMIWTranslateMode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** An unknown number gives MECHANICAL. */
    public static RCIMIWTranslateMode fromValue(int type) {
        for (RCIMIWTranslateMode value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return MECHANICAL;
    }
}
