package cn.rongcloud.im.wrapper.group.constants;

/**
 * 群申请状态; maps carry the ordinal, so the declaration order is the map format; the names equal the
 * native ones.
 */
public enum RCIMIWGroupApplicationStatus {
    MANAGER_UNHANDLED,
    MANAGER_REFUSED,
    INVITEE_UNHANDLED,
    INVITEE_REFUSED,
    JOINED,
    EXPIRED
}
