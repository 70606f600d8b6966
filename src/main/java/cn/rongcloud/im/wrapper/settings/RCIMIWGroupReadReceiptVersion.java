/*
 * Pairs each group read receipt version with a number and maps a number back to its constant by a
 * linear search.
 */
package cn.rongcloud.im.wrapper.settings;

/** 群已读回执版本; the numbers equal the native GroupReadReceiptVersion values. */
public enum RCIMIWGroupReadReceiptVersion {
    UNKNOWN(-1),
    VERSION_1(0),
    VERSION_2(1),
    /**
     * The numbers skip 2, so fromValue(2) finds no match and returns UNKNOWN.
     */
    VERSION_4(3),
    VERSION_5(4);

    private final int value;

    RCIMIWGroupReadReceiptVersion(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** An unknown number gives UNKNOWN. */
    public static RCIMIWGroupReadReceiptVersion fromValue(int value) {
        for (RCIMIWGroupReadReceiptVersion version : values()) {
            if (version.value == value) {
                return version;
            }
        }
        return UNKNOWN;
    }
}
