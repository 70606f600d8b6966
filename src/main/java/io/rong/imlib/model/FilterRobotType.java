/*
 * Chooses which members a group member query returns, stored as an int value. fromValue maps an
 * unknown number, such as 5, back to ALL.
 */
package io.rong.imlib.model;

public enum FilterRobotType {
    /** 全部成员 */
    ALL(0),
    /** 排除机器人 */
    EXCLUDE_ROBOT(1),
    /** 只看机器人,排除人 */
    EXCLUDE_ONLY(2);

    private final int value;

    FilterRobotType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FilterRobotType fromValue(int value) {
        for (FilterRobotType type : values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return ALL;
    }
}
