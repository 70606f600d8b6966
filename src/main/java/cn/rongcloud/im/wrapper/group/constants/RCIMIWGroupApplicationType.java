package cn.rongcloud.im.wrapper.group.constants;

/**
 * 群申请类型; maps carry the ordinal, so the declaration order is the map format; the names equal the
 * native ones.
 */
public enum RCIMIWGroupApplicationType {
    APPLICATION,
    INVITATION
}
