package cn.rongcloud.im.wrapper.group.constants;

/**
 * 群申请方向; maps carry the ordinal, so the declaration order is the map format; the names equal the
 * native ones.
 */
public enum RCIMIWGroupApplicationDirection {
    APPLICATION_SENT,
    APPLICATION_RECEIVED,
    INVITATION_SENT,
    INVITATION_RECEIVED
}
