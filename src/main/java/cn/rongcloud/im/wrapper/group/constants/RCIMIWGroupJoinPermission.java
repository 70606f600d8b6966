package cn.rongcloud.im.wrapper.group.constants;

/**
 * 入群权限; maps carry the ordinal, so the declaration order is the map format; the names equal the
 * native ones.
 */
public enum RCIMIWGroupJoinPermission {
    OWNER_VERIFY,
    FREE,
    OWNER_OR_MANAGER_VERIFY,
    NO_ONE_ALLOWED
}
