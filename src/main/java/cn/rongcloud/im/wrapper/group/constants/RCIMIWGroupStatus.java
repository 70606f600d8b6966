package cn.rongcloud.im.wrapper.group.constants;

/**
 * 群状态; maps carry the ordinal, so the declaration order is the map format; the names equal the
 * native ones.
 */
public enum RCIMIWGroupStatus {
    IN_GROUP,
    NOT_IN_GROUP,
    DISMISSED
}
